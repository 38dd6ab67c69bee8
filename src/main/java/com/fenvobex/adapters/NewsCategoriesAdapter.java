/*
 * Shows the news categories as a checkable filter list and keeps the checks consistent with a
 * rule: item 0 means "all", and while it is checked every other item is unchecked. The constructor
 * builds a CatSelector, whose list wraps new NewsCategory objects built from each of
 * ServerEngine's categories. Toggling and counting happen on that working list through setCheck
 * and getCheckedCount, while getCount and getView only read it. commitFilter then hands the
 * working categories to ServerEngine and saves each one through DatabaseHelper.
 */
package com.fenvobex.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvobex.R;
import com.fenvobex.databse.DatabaseHelper;
import com.fenvobex.models.NewsCategory;
import com.fenvobex.models.NewsItem;
import com.fenvobex.server.ServerEngine;

import java.util.ArrayList;

public class NewsCategoriesAdapter extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected ArrayList<CatSelector.CatItem> newsCategories;
    public CatSelector catSelector;
    protected boolean selectAll = false;

    public NewsCategoriesAdapter(Context context) {
        mContext = context;

        catSelector = new CatSelector();

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // This is the same list object the selector holds, so checks changed here are seen by the
        // selector. get(0) below throws when the server list was null or empty, because cloneList
        // then yields an empty list.
        newsCategories = catSelector.newsCategoriesItems;

        // Выбрана галочка ВСЕ. Значит снимем галочки со всех остальных
        if (newsCategories.get(0).category.isChecked()) {
            newsCategories.get(0).setChecked(true);
            for (int i = 1; i < newsCategories.size(); i++) {
                CatSelector.CatItem cItem = newsCategories.get(i);
                cItem.setChecked(false);
            }
        }

    }

    @Override
    public int getCount() {
        // Reads the size straight from the selector, so changes made by setCheck show up once the
        // list is redrawn.
        return catSelector.newsCategoriesItems.size();
    }

    @Override
    public NewsItem getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        // Positions map one to one onto the selector's items, with position 0 being the "all"
        // entry.
        CatSelector.CatItem item = catSelector.newsCategoriesItems.get(position);

        // A recycled row already carries its ViewHolder in its tag, so the inflate and
        // findViewById calls run only for new rows.
        if (null == convertView) {
            convertView = mInflater.inflate(
                    R.layout.news_filterlist_item, null);
            vh = new ViewHolder();
            vh.tvCatTitle = (TextView) convertView
                    .findViewById(R.id.tvCatTitle);
            vh.ivCheck = (ImageView) convertView
                    .findViewById(R.id.ivCheck);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Stored so code that gets the holder back through the row's tag can reach the item.
        vh.catItem = item;

        vh.tvCatTitle.setText(item.category.getName_def());
        // The check state is read from the category itself, because CatItem keeps no flag of its
        // own.
        if (item.category.isChecked()) {
            vh.ivCheck.setVisibility(View.VISIBLE);
            vh.tvCatTitle.setTextColor(Color.parseColor("#8d0100"));
        } else {
            // INVISIBLE rather than GONE keeps the tick's space, so titles stay lined up whether
            // or not a row is checked.
            vh.ivCheck.setVisibility(View.INVISIBLE);
            vh.tvCatTitle.setTextColor(Color.parseColor("#555555"));
        }
        return convertView;
    }

    /**
     * An inner class, so it can only be created through an adapter. Its items own the NewsCategory
     * objects whose flags setCheck changes.
     */
    public class CatSelector {
        private ArrayList<CatItem> newsCategoriesItems = new ArrayList<CatItem>();
        DatabaseHelper db = DatabaseHelper.getInstance();

        CatSelector() {
            ArrayList<NewsCategory> newsCategories = cloneList(ServerEngine
                    .getInstance().newsCategories);

            // на основании переданного листа категорий, формируем наш
            // внутренний лист с признаками заметки/незаметки
            for (int i = 0; i < newsCategories.size(); i++) {
                NewsCategory nc = newsCategories.get(i);
                newsCategoriesItems.add(new CatItem(nc));
            }
        }

        /**
         * Сколько элементов помечено чекбоксом.
         *
         * @return количество отмеченных элементов
         */
        public int getCheckedCount() {
            // The count includes item 0, so while "all" is on the result is 1.
            int res = 0;
            for (int i = 0; i < newsCategoriesItems.size(); i++) {
                CatItem ci = newsCategoriesItems.get(i);
                if (ci.category.isChecked())
                    res++;
            }
            return res;
        }

        /**
         * Фиксация изменений состояний фильтра. Применить сейчас текущие изменения
         */
        public void commitFilter() {
            // The list handed over holds the selector's own category objects, so any setCheck
            // calls after this also change what ServerEngine holds.
            ServerEngine.getInstance().newsCategories = getNewsCategoryList();
            DatabaseHelper db = DatabaseHelper.getInstance();
            for (int i = 0; i < newsCategoriesItems.size(); i++) {
                CatItem ci = newsCategoriesItems.get(i);
                db.updateNewsCat(ci.category);
            }
        }

        /**
         * Works on the item's current state. Checking item 0 clears all others. Checking any other
         * item adds it, unless that would leave every real category checked; in that case the
         * filter collapses to "all". Unchecking happens only while more than one item is checked,
         * so at least one check always stays on.
         */
        public void setCheck(int position) {
            CatItem ci = newsCategoriesItems.get(position);
            boolean newStatus = false;
            if (!ci.category.isChecked())
                newStatus = true;
            if (newStatus) {
                // Была нажата галочка ВСЕ. Значит снимем галочки со всех остальных
                if (position == 0) {
                    ci.setChecked(true);
                    for (int i = 1; i < newsCategoriesItems.size(); i++) {
                        CatItem cItem = newsCategoriesItems.get(i);
                        cItem.setChecked(false);
                    }
                } else {
                    // Example with 5 items ("all" plus 4 categories): with 2 categories checked, 2
                    // < 3, so the third gets added. With 3 checked, 3 < 3 fails, so picking the
                    // fourth switches to "all" instead.
                    if (getCheckedCount() < newsCategoriesItems.size() - 2) {
                        newsCategoriesItems.get(0).setChecked(false);
                        ci.setChecked(true);
                    } else { // Все выбраны
                        newsCategoriesItems.get(0).setChecked(true);
                        for (int i = 1; i < newsCategoriesItems.size(); i++) {
                            CatItem cItem = newsCategoriesItems.get(i);
                            cItem.setChecked(false);
                        }
                    }
                }
            } else {
                // Минимум одна категория должна быть выбрана
                if (getCheckedCount() > 1)
                    ci.setChecked(false);
            }
            // Если выбрана галочка ВСЕ. Значит снимем галочки со всех остальных
            if (newsCategoriesItems.get(0).category.isChecked()) {
                // The "all" rule is applied again here, as the last step, so any of the branches
                // above leaves a list that keeps it.
                newsCategoriesItems.get(0).setChecked(true);
                for (int i = 1; i < newsCategoriesItems.size(); i++) {
                    CatItem cItem = newsCategoriesItems.get(i);
                    cItem.setChecked(false);
                }
            }
        }

        // формируем список категорий из нашего внутреннего списка
        ArrayList<NewsCategory> getNewsCategoryList() {
            // A new list, but it holds the same category objects as the items, not copies of them.
            ArrayList<NewsCategory> list = new ArrayList<NewsCategory>();
            for (int i = 0; i < newsCategoriesItems.size(); i++) {
                CatItem ci = newsCategoriesItems.get(i);
                list.add(ci.category);
            }
            return list;
        }

        /**
         * A null input gives an empty list. Otherwise each element is replaced by a new
         * NewsCategory built from it, so the working list does not hold ServerEngine's objects.
         */
        public ArrayList<NewsCategory> cloneList(
                ArrayList<NewsCategory> list) {

            ArrayList<NewsCategory> clonedList;
            if (list == null) {
                clonedList = new ArrayList<NewsCategory>();
            } else {
                clonedList = new ArrayList<NewsCategory>(list.size());
                for (NewsCategory item : list) {
                    clonedList.add(new NewsCategory(item));
                }
            }

            return clonedList;
        }

        public class CatItem {
            // категория новостей для отображения в фильтре
            public NewsCategory category;

            CatItem(NewsCategory nc) {
                category = nc;
            }

            /**
             * Writes the flag onto the wrapped category, which is where getView and
             * getCheckedCount read it.
             */
            void setChecked(boolean chk) {
                category.setChecked(chk);
            }
        }
    }

    /**
     * Holds a row's child views, so a recycled row skips findViewById.
     */
    public static class ViewHolder {
        public CatSelector.CatItem catItem;
        TextView tvCatTitle;
        ImageView ivCheck;
    }


}
