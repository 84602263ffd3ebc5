/*
 * Contract for anything that can show and hide a loading indicator.
 */
package app.ui.dialog;

public interface LoadingController {
    void showLoading();
    void dismissLoading();
}
