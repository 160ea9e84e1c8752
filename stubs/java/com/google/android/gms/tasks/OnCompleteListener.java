// Stand-in for Play services' task listener (Google's service, not rebuilt here).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
