#!/usr/bin/env bash
# Maven's generate-sources step: unpacks the AARs that the initialize step copied to target/aar
# (classes onto target/classes, or target/test-classes for test-only ones), makes the R classes
# with Debian's aapt from src/main/res and each AAR's res, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/../.."
t=$PWD/target
pkg=com.cyvitix.mp3.cutter.ringtone.maker
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/unpacked"
res=(-S src/main/res) packages=()
for dir in main test; do
  out=$t/classes; [ $dir = test ] && out=$t/test-classes
  for aar in "$t/aar/$dir"/*.aar; do
    [ -e "$aar" ] || continue
    [ $dir = test ] && [ -e "$t/aar/main/$(basename "$aar")" ] && continue
    u=$t/unpacked/$(basename "$aar" .aar)
    rm -rf "$u"; mkdir -p "$u"; unzip -qo "$aar" -d "$u"
    for jar in "$u"/classes.jar "$u"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ $dir = main ] || continue
    # the old support library is there for its classes only: its res clash with androidx.core
    [ -d "$u/res" ] && [[ $aar != */com.android.support.* ]] && res+=(-S "$u/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$u/AndroidManifest.xml" | head -1)")
  done
done
extra=$(IFS=:; echo "kgs.com.promobannerlibrary:com.app.billing:com.karumi.dexter:${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.apk"
cfg=$t/test-classes/com/android/tools
mkdir -p "$cfg"
{
  echo "android_resource_apk=$t/resources.apk"
  echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
  [ -d src/main/assets ] && echo "android_merged_assets=$PWD/src/main/assets"
  echo "android_custom_package=$pkg"
} > "$cfg/test_config.properties"
