package com.welveto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.welveto.feature.ServerData;

import free.vpn.turbo.telegram.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's launcher here, not a test: Robolectric hosts App and Main as Android would, with the
 * server list served from stubs/. It prints what the main screen shows and saves
 * target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        startMain();
        // Waits out the ad wait so the main screen, not the splash, is printed and drawn.
        idle(main.getTimeWaitAd());
        System.out.println("Status: " + main.statusText.getText());
        System.out.println("Country: " + ((TextView) main.findViewById(R.id.main_tvCountry)).getText());
        System.out.println("Countries in the list: " + ServerData.getListCountry(main).size());
        View screen = main.getWindow().getDecorView();
        // createBitmap throws if the decor view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory; a missing target folder makes this throw.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
