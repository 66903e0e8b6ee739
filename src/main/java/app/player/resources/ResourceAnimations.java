/*
 * Constants that hand on the two tips animation resource ids.
 */
package app.player.resources;

import com.xmtech.anysee.pro.R;

public final class ResourceAnimations {
    public static final int tips_in = R.anim.tips_in;
    public static final int tips_out = R.anim.tips_out;
}
