/*
 * Declares two no-argument callbacks, one for a view click and one for a share click.
 */
package com.dalmetec.callrecorder.Interfaces;

public interface AdHelperInterface {

    void onViewClicked();

    void onShareClicked();

}
