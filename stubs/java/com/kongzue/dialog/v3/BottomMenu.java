// Stand-in for Kongzue DialogV3 (com.kongzue.dialog.v3.BottomMenu): a menu of texts at the bottom.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;

/**
 * A list dialog at the bottom of the screen; choosing an item closes it and reports the item's
 * text and index.
 */
public class BottomMenu extends BaseDialog {

    private BottomMenu(AppCompatActivity context) {
        super(context);
    }

    public static BottomMenu show(AppCompatActivity context, final String[] menuTexts,
                                  final OnMenuItemClickListener listener) {
        BottomMenu bottomMenu = new BottomMenu(context);
        AlertDialog alert = new AlertDialog.Builder(context)
                .setItems(menuTexts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(menuTexts[which], which);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        Window window = alert.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        bottomMenu.showDialog(alert);
        return bottomMenu;
    }
}
