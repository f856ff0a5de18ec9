package elrivex.izv;
import android.widget.GridView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class DbgTest {
    static void shot(android.app.Activity a, String name) throws Exception {
        View screen = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        java.io.File f = new java.io.File("target/screens/" + name + ".png"); f.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    @Test public void t() throws Exception {
        PrimeActivity list = StrplActivityTest.openStationList();
        GridView grid = (GridView) list.findViewById(com.fentalia.elrivex.R.id.main_view);
        System.out.println("DBG " + list.allStationList.size() + " " + grid.getAdapter().getCount() + " " + grid.getChildCount() + " h=" + grid.getHeight() + " w=" + grid.getWidth() + " fin=" + list.isFinishing());
        shot(list, "prime");
    }
}
