/*
 * Small working replacement of the header decoration library (ca.barrenechea...decoration) for
 * this project: the adapter side of StickyHeaderDecoration, only what the project's code uses.
 */
package ca.barrenechea.widget.recyclerview.decoration;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 为 StickyHeaderDecoration 提供分组头部。相邻且 getHeaderId 相同的条目属于同一组，
 * 组的第一项上方显示一个头部。
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T viewHolder, int position);
}
