// Stands in for the GravityEngine SDK, which can't be had here: the result of register.
package cn.gravity.android;

public interface RegisterCallback {
    void onFailed(String msg);

    void onSuccess();
}
