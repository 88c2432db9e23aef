/*
 * Turns raw song strings into display text: a name with a three-character extension taken from the
 * path, a size in MB with two decimals, and a mm:ss duration.
 */
package app.media.info;

public class SongInfo {
    public String displayName;
    public String path = null;
    public String durationText;
    public String sizeText;
    public String tag;
    
    public SongInfo(String name, String size, String duration, String path, String tag) {
        this.tag = tag;
        if (path.length() < 3) {
            this.displayName = name + "";
        } else {
            // Takes the last three characters of the path. For example, name "song" and path
            // "/a/b.mp3" give "song.mp3"; a path shorter than three characters leaves the bare
            // name.
            this.displayName = name + "." + path.substring(path.length() - 3, path.length());
        }

        this.path = path;

        // The size is divided by 1000 twice. For example, "5234567" gives 5234 KB, 5 MB and 23
        // hundredths, so "5.23 MB". A non-numeric size throws NumberFormatException out of the
        // constructor.
        int sizeInKb = Integer.parseInt(size) / 1000;
        int sizeInMb = sizeInKb / 1000;
        int sizeInMbF = sizeInKb % 1000 / 10;

        this.sizeText = (sizeInMb + "") + "." + padTwoDigits(sizeInMbF) + " MB";

        // A null or non-numeric duration is caught and shown as "00:00".
        try {
            this.durationText = formatDuration(Long.parseLong((duration)));
        } catch (Exception e) {
            this.durationText = formatDuration(0);
        }
    }
    
    public String formatDuration(long duration) {
        // Any remainder below 1000 rounds the seconds up, so 61001 gives 62 seconds and "01:02".
        // Minutes are not capped: 6000000 gives "100:00".
        int n = (duration % 1000 > 0) ? 1 : 0;
        int t = (int) ((duration / 1000) + n);
        int s,m;
        
        m = t / 60;
        s = t % 60;
        
        return padTwoDigits(m) + ":" + padTwoDigits(s);
    }
    
    public String padTwoDigits(int num) {
        return (num > 9) ? num + "" : "0" + num;
    }
}
