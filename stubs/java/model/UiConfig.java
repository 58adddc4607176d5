// Stand-in for UpdateAppUtils (model.UiConfig): the look of the update dialog.
package model;

public class UiConfig {

    private String uiType = "SIMPLE";

    /** "PLENTIFUL" shows the update's icon above the texts; "SIMPLE" shows the texts only. */
    public String getUiType() {
        return uiType;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }
}
