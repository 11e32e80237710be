/*
 * Serializable holder of an owner's type, name and flag, readable through public fields or
 * getters.
 */
package com.brilano.sdk.core.common.model;

import java.io.Serializable;

public class OwnerInfo implements Serializable {
    public int type;
    public String name;
    public int flag;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getFlag() {
        return flag;
    }
}
