package eldetia.game.browser;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

/**
 * STAND-IN for the game engine's view, where the HTML5 game would run: a placeholder screen that
 * hosts the engine's video textures (an AbsoluteLayout, as TextureVideo needs).
 */
public class GameView extends AbsoluteLayout {
    public GameView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(20, 40, 60));
        TextView label = new TextView(context);
        label.setText("game");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));
    }
}
