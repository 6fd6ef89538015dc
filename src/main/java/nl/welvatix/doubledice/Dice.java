package nl.welvatix.doubledice;

import android.widget.ImageView;

import java.util.Random;

public class Dice {

    protected ImageView view;
    protected int value = 1;

    public Dice(ImageView view) {
        this.view = view;
    }

    /** Randomly roll the dice **/
    public void roll() {
        // nextInt(6) gives 0 to 5, so adding 1 yields a face value from 1 to 6.
        setValue(new Random().nextInt(6) + 1);
    }

    /** Get the current value of the dice **/
    public int getValue() {
        return value;
    }

    /** Set the value of the die. **/
    public void setValue(int i) {
        // A value outside 1 to 6 is still stored but leaves the current picture unchanged, since
        // no case matches.
        value = i;

        // Set different picture depending on the value of the die
        switch(value) {
            case 1:
                view.setImageResource(R.drawable.dice1);
                break;
            case 2:
                view.setImageResource(R.drawable.dice2);
                break;
            case 3:
                view.setImageResource(R.drawable.dice3);
                break;
            case 4:
                view.setImageResource(R.drawable.dice4);
                break;
            case 5:
                view.setImageResource(R.drawable.dice5);
                break;
            case 6:
                view.setImageResource(R.drawable.dice6);
                break;
        }
    }

}
