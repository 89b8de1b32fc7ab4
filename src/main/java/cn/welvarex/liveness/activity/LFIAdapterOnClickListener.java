/*
 * Callback through which a list adapter reports the position of a tapped item.
 */
package cn.welvarex.liveness.activity;

public interface LFIAdapterOnClickListener {

    void onClick(int position);
}
