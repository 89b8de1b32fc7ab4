/*
 * Callback that reports a click on a list row by its adapter position.
 */
package cn.welvarex.liveness.test.adapter;

public interface LFIAdapterOnClickListener {

    void onClick(int position);
}
