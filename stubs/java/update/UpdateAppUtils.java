// Stand-in for UpdateAppUtils (update.UpdateAppUtils): shows the new-version dialog.
package update;

import android.app.Application;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;

import model.UiConfig;
import model.UpdateConfig;

/**
 * Collects the new version's link and texts; update opens UpdateAppActivity, whose button hands
 * the link to the system (browser or download manager).
 */
public class UpdateAppUtils {

    private static final UpdateAppUtils INSTANCE = new UpdateAppUtils();

    private String apkUrl;
    private CharSequence updateTitle;
    private CharSequence updateContent;
    private UiConfig uiConfig = new UiConfig();
    private UpdateConfig updateConfig = new UpdateConfig();

    private UpdateAppUtils() {
    }

    public static UpdateAppUtils getInstance() {
        return INSTANCE;
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(CharSequence title) {
        this.updateTitle = title;
        return this;
    }

    public UpdateAppUtils updateContent(CharSequence content) {
        this.updateContent = content;
        return this;
    }

    public UpdateAppUtils uiConfig(UiConfig config) {
        this.uiConfig = config;
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig config) {
        this.updateConfig = config;
        return this;
    }

    public void update() {
        Application app = Utils.getApp();
        // Of both configs only the UI type and the notification icon are read here, whereas the
        // library also applies their other settings, such as forced update and button styling.
        Intent intent = new Intent(app, UpdateAppActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(UpdateAppActivity.EXTRA_URL, apkUrl)
                .putExtra(UpdateAppActivity.EXTRA_TITLE, updateTitle)
                .putExtra(UpdateAppActivity.EXTRA_CONTENT, updateContent)
                .putExtra(UpdateAppActivity.EXTRA_ICON,
                        "PLENTIFUL".equals(uiConfig.getUiType()) ? updateConfig.getNotifyImgRes() : 0);
        app.startActivity(intent);
    }
}
