/*
 * Builds the group category list from two string-array resources and stores it in CacheManager
 * under the key GroupCategories. The task returns true once the list is cached and false after any
 * exception.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.CacheManager;
import ir.talnorel.sn.service.model.Category;
import ir.talnorel.sn.shamim.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupCategoriesLoadTask extends ProgressTask {

    @Override
    protected Object doInBackground(Object[] params) {
        return saveCategories((Void[]) params);
    }


    protected Boolean saveCategories(Void... param) {
        Boolean result = false;
        try {

            List<String> groupTypeIds = new ArrayList<String>();
            // Resources are read through MyApplication.currentActivity, so it must be non-null
            // when the task runs; otherwise the exception is caught and the task returns false.
            Collections.addAll(groupTypeIds, MyApplication.currentActivity.getResources().getStringArray(R.array.array_group_type_id));

            List<String> groupTypeTitles = new ArrayList<String>();
            Collections.addAll(groupTypeTitles, MyApplication.currentActivity.getResources().getStringArray(R.array.array_group_type_title));

            List<Category> list = new ArrayList<Category>();
            // Ids and titles pair by index, e.g. ids {"1","2"} with titles {"A","B"} give
            // Category("1","A") and Category("2","B"). A titles array shorter than the ids throws
            // and nothing is cached, while extra titles are ignored.
            for (int i = 0; i < groupTypeIds.size(); i++) {
                list.add(new Category(groupTypeIds.get(i), groupTypeTitles.get(i)));
            }
            CacheManager.getInstance().put("GroupCategories", list);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
