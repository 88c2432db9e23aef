package kgs.com.promobannerlibrary;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromotionViewModelTest {

    @Test
    public void fetchedPromotionsAreMappedAndABadChildIsSkipped() throws Exception {
        File database = File.createTempFile("promotions", ".json");
        Files.write(database.toPath(), ("{\"Promotion\":{\"Promotions\":{"
                + "\"1\":{\"title\":\"One\",\"actionType\":1,\"actionBgColor\":\"#FF0000\"},"
                + "\"2\":\"not a banner\","
                + "\"3\":{\"title\":\"Three\",\"actionType\":2}}}}").getBytes("UTF-8"));
        database.deleteOnExit();
        System.setProperty("firebase.database.file", database.getPath());

        PromotionViewModel viewModel = new PromotionViewModel(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();

        List<PromotionBanner> banners = viewModel.getPromotionList().getValue();
        assertEquals(2, banners.size());
        assertEquals("One", banners.get(0).getTitle());
        assertEquals(1, banners.get(0).getActionType());
        assertEquals("#FF0000", banners.get(0).getActionBgColor());
        assertEquals("Three", banners.get(1).getTitle());
    }
}
