/*
 * Checks that Dice shows drawables dice1 through dice6 on the ImageView it wraps for values 1
 * through 6, and that getValue returns the value just set.
 */
package nl.welvatix.doubledice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiceTest {

    @Test
    public void eachValueShowsItsOwnPicture() {
        int[] pictures = {R.drawable.dice1, R.drawable.dice2, R.drawable.dice3, R.drawable.dice4, R.drawable.dice5, R.drawable.dice6};
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        Dice dice = new Dice(view);
        for(int value = 1; value <= 6; value++) {
            dice.setValue(value);
            assertEquals(value, dice.getValue());
            // Values start at 1, so value minus 1 indexes the expected drawable; the shadow
            // reports which resource id the view's drawable was built from.
            assertEquals(pictures[value - 1], shadowOf(view.getDrawable()).getCreatedFromResId());
        }
    }
}
