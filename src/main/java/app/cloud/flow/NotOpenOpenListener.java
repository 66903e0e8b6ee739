/*
 * Open button of the not-opened cloud service dialog from NotOpenTipCallback: starts
 * CloudWebActivity for the device with goods type xmc.css, the same page that ExpireOpenListener
 * opens.
 */
package app.cloud.flow;

import android.content.Intent;
import android.view.View;

import com.sydevia.activity.cloud.view.CloudWebActivity;

public class NotOpenOpenListener implements View.OnClickListener {
    public final NotOpenTipCallback owner;
    public NotOpenOpenListener(NotOpenTipCallback owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.context, CloudWebActivity.class);
        intent.putExtra("goodsType", "xmc.css");
        intent.putExtra("devId", owner.devId);
        owner.context.startActivity(intent);
    }
}
