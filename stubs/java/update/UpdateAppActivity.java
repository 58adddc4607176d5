// Stand-in for UpdateAppUtils (update.UpdateAppActivity): the update dialog screen.
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Shows the title and text of the new version; "立即更新" opens the download link, "以后再说"
 * closes.
 */
public class UpdateAppActivity extends Activity {

    static final String EXTRA_URL = "update_url";
    static final String EXTRA_TITLE = "update_title";
    static final String EXTRA_CONTENT = "update_content";
    static final String EXTRA_ICON = "update_icon";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(intent.getCharSequenceExtra(EXTRA_TITLE))
                .setMessage(intent.getCharSequenceExtra(EXTRA_CONTENT))
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the link to whichever app handles ACTION_VIEW, unlike the
                        // UpdateAppUtils library, which downloads the APK itself with a progress
                        // display and then starts its installation.
                        download(intent.getStringExtra(EXTRA_URL));
                    }
                })
                .setNegativeButton("以后再说", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
        int icon = intent.getIntExtra(EXTRA_ICON, 0);
        if (icon != 0) {
            builder.setIcon(icon);
        }
        builder.show();
    }

    private void download(String url) {
        if (url == null || url.isEmpty()) {
            Toast.makeText(this, "下载地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "无法打开下载地址", Toast.LENGTH_SHORT).show();
        }
    }
}
