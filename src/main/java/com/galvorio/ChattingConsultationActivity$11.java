/*
 * Click handler on the outer activity that shows the forward dialog at the bottom of the screen,
 * with its views wired by the nested OnBindView.
 */
package com.galvorio;

import android.view.View;

import com.guoxuerongmei.app.R;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.CustomDialog;

class ChattingConsultationActivity$11
  implements View.OnClickListener
{
  final ChattingConsultationActivity this$0;

  ChattingConsultationActivity$11(ChattingConsultationActivity paramChattingConsultationActivity)
  {
    this.this$0 = paramChattingConsultationActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    CustomDialog.show(this.this$0, R.layout.dialog_group_transmit, new ChattingConsultationActivity$11$1(this)).setAlign(BaseDialog.ALIGN.BOTTOM);
  }
}
