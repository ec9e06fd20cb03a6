package aldefen.com.app.plugin.net_wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

/**
 * Invisible activity that asks the system for VPN permission and reports the user's answer.
 */
public class VpnPrepareActivity extends Activity {

    public interface VpnPrepareListener {
        void onVpnPrepared(boolean approved);
    }

    /**
     * Static, so only the latest launch is answered; an earlier listener is dropped.
     */
    private static VpnPrepareListener listener;

    public static void launch(Context ctx, VpnPrepareListener prepareListener) {
        // Replaces any listener from an earlier launch that was not yet answered.
        listener = prepareListener;
        // The plugin holds the application context, which needs a new task to start an activity.
        ctx.startActivity(new Intent(ctx, VpnPrepareActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void answer(boolean approved) {
        // Cleared before the call so each launch is answered at most once.
        VpnPrepareListener current = listener;
        listener = null;
        if (current != null) current.onVpnPrepared(approved);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first creation asks; a recreated activity waits for the pending result.
        if (savedInstanceState != null) return;

        Intent prepareIntent = VpnService.prepare(this);
        // No intent means the VPN is already approved for this app.
        if (prepareIntent == null) {
            answer(true);
            return;
        }
        // The only request this activity makes, so onActivityResult does not check the request
        // code.
        startActivityForResult(prepareIntent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including the user cancelling, counts as refused.
        answer(resultCode == RESULT_OK);
    }
}
