/*
 * Plain holder that pairs a share target's package name with the string resource id for its label.
 */
package com.brilano.common.share;

public class ShareTarget {
    private int labelRes;

    public void setLabelRes(int labelRes) {
        this.labelRes = labelRes;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    private String packageName;
}
