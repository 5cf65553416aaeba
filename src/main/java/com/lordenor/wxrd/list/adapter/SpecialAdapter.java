/*
 * Base for expandable lists of specials: each group is a SpecialInfo shown as a numbered header,
 * and its children are the articles returned by getDoc. The class keeps its own copy of the
 * specials list and builds group views itself, while subclasses supply child rows through
 * createChildView and bindChildView, keyed by the type from getChildType. Newly created views get
 * the current theme once. inflateView and inflateWithHolder inflate a layout, let ViewHelper wire
 * a holder to it and store the holder as the tag.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.SpecialInfo;
import com.lordenor.wxrd.theme.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class SpecialAdapter extends BaseExpandableListAdapter {
    protected LayoutInflater inflater;
    private ArrayList<SpecialInfo> specialInfos;

    public SpecialAdapter(Context context, List<SpecialInfo> specialInfos) {
        this.inflater = LayoutInflater.from(context);
        // A copy is taken, so later changes to the caller's list do not affect the groups; a null
        // or empty list gives zero groups.
        this.specialInfos = new ArrayList<SpecialInfo>();
        if (specialInfos != null && !specialInfos.isEmpty()) {
            this.specialInfos.addAll(specialInfos);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildArticle(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose SpecialInfo or article list is null reports no children instead of
        // failing.
        SpecialInfo info = specialInfos != null ? specialInfos.get(groupPosition) : null;
        if (info != null) {
            List<Article> articles = info.getDoc();
            if (articles != null) return articles.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupInfo(groupPosition);
    }

    public SpecialInfo getGroupInfo(int groupPosition) {
        return specialInfos != null ? specialInfos.get(groupPosition) : null;
    }

    public Article getChildArticle(int groupPosition, int childPosition) {
        // Returns null when the group or its articles are missing; childPosition must lie within
        // the article list.
        SpecialInfo info = specialInfos != null ? specialInfos.get(groupPosition) : null;
        if (info != null) {
            List<Article> articles = info.getDoc();
            if (articles != null) return articles.get(childPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        return specialInfos != null ? specialInfos.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when children are removed, so they are not reported
        // as stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.special_head_item, parent, false);
            // The theme is applied only to newly inflated headers; recycled views keep what they
            // got at creation.
            ThemeUtils.applyTheme(convertView);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        SpecialInfo info = getGroupInfo(groupPosition);
        if (info != null) {
            // The header reads like "2/5  Title": the SpecialInfo's own index, then the group
            // count, then the title, so the number comes from the data and not from groupPosition.
            holder.titleView.setText(String.format("%d/%d  %s", info.getIndex(), getGroupCount(), info.getTitle()));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // BaseExpandableListAdapter.getChildType returns 0 unless a subclass overrides it along
        // with the child type count.
        final int type = getChildType(groupPosition, childPosition);
        if (null == convertView) {
            // A view is created only when none is given for reuse, but binding runs on every call,
            // so bindChildView has to reset all view state.
            convertView = createChildView(type, groupPosition, childPosition, convertView, parent);
            ThemeUtils.applyTheme(convertView);
        }
        bindChildView(type, groupPosition, childPosition, convertView, parent);

        return convertView;
    }

    protected View inflateWithHolder(ViewGroup parent, int resId, Object holder, boolean isAttach) {
        // Inflated against parent only for layout params and not attached; isAttach is passed
        // unchanged to ViewHelper.init.
        View contentView = inflater.inflate(resId, parent, false);
        ViewHelper.init(holder, contentView, isAttach);
        contentView.setTag(holder);
        return contentView;
    }

    protected View inflateView(ViewGroup parent, int resId, Object holder) {
        return inflateWithHolder(parent, resId, holder, false);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void removeChildAt(int groupPosition, int childPosition) {
        SpecialInfo info = getGroupInfo(groupPosition);
        if (info != null && info.getDoc() != null) {
            // Edits the list returned by getDoc in place; a group without a SpecialInfo or
            // articles is left unchanged.
            info.getDoc().remove(childPosition);
            notifyDataSetChanged();
        }
    }

    public void setSpecialInfos(ArrayList<SpecialInfo> specialInfos) {
        if (this.specialInfos != null) {
            // All current groups are replaced by the given list's contents; the argument must not
            // be null.
            this.specialInfos.clear();
        }
        this.specialInfos.addAll(specialInfos);
        notifyDataSetChanged();
    }

    public void clear() {
        // Unlike setSpecialInfos, this does not call notifyDataSetChanged, so the list keeps
        // showing old rows until the caller refreshes it.
        if (specialInfos != null) {
            specialInfos.clear();
        }
    }

    /**
     * Called only when no view is available for reuse; the result is themed and then passed to
     * bindChildView.
     */
    public abstract View createChildView(int type, int groupPosition, int childPosition, View convertView, ViewGroup parent);

    public abstract void bindChildView(int type, int groupPosition, int childPosition, View convertView, ViewGroup parent);

    class ViewHolder {
        final TextView titleView;

        public ViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_special_head);
        }
    }

}
