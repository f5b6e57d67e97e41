/*
 * Callback receiving the job whose answer action was clicked.
 */
package online.pelsalor.app.interfaces;

import online.pelsalor.app.model.Job;

public interface OnJobAnswerClickedListener {
    void onJobAnswerClicked(Job job);
}
