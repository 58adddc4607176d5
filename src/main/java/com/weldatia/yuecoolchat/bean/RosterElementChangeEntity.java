package com.weldatia.yuecoolchat.bean;

import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;

/**
 * A roster entry with a check mark for the pickers (select friends, invite to group).
 */
public class RosterElementChangeEntity extends RosterElementEntity {

    private boolean check = false;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
