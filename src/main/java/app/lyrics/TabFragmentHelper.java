/*
 * Maps a navigation tab to the fully qualified class name of the fragment to show. The choice
 * depends on the tab's key or a fixed position, along with the global flags in AppConfig. The
 * default is the answer fragment picked by uiFlag, used whenever nothing else matches.
 * getFragmentNameByIndex also writes a url into the Bundle for position 1; getTabFragmentName
 * never touches its Bundle.
 */
package app.lyrics;

import android.os.Bundle;

import com.zenvatec.lyrics.home.answer.AnswerFragment;
import com.zenvatec.lyrics.home.answer.AnswerNewFragment;
import com.zenvatec.lyrics.home.joy.CardMainFragment;
import com.zenvatec.lyrics.home.me.PersonFragment;
import com.zenvatec.lyrics.home.me.PersonFragment2;
import com.zenvatec.lyrics.home.task.TaskFragment;
import com.zenvatec.lyrics.home.task.TaskFragmentNew;
import com.zenvatec.lyrics.home.task.TaskFragmentSingle;
import com.zenvatec.lyrics.home.video.VideoTabFragment;
import com.zenvatec.lyrics.home.virus.VirusFragment;

import java.util.List;

public class TabFragmentHelper {

    // 获取 Fragment className
    public static String getTabFragmentName(List<TabIndexManager.NavigationTab> navigationList, int position, Bundle bundle) {

        // 默认
        String clsName;
        // 老UI
        if (AppConfig.uiFlag == 0) {
            clsName = AnswerFragment.class.getName();
        } else {
            // 新UI
            clsName = AnswerNewFragment.class.getName();
        }

        // A null or empty list returns the default without reading position.
        if (navigationList == null || navigationList.size() == 0) {

            return clsName;
        }
        // position must be a valid index here; get throws for values outside the list, and nothing
        // in this method catches it.
        Logger.debug("TabIndexHelperTag", "position--" + position + "--getTabName " + navigationList.get(position).name);

        // Keys not listed keep the default; for example "key_task_page_new" always yields
        // TaskFragmentNew, whatever the flags.
        switch (navigationList.get(position).key) {
            case "key_answer_page":
                // 老UI
                if (AppConfig.uiFlag == 0) {
                    clsName = AnswerFragment.class.getName();
                } else {
                    // 新UI
                    clsName = AnswerNewFragment.class.getName();
                }
                break;
            case "key_virus_page":
                clsName = VirusFragment.class.getName();
                break;
            case "key_h5_page":
                // reviewing equal to 1 picks the video tab; any other value picks the card
                // fragment.
                if (AppConfig.reviewing == 1) {

                    clsName = VideoTabFragment.class.getName();
                } else {
                    clsName = CardMainFragment.class.getName();
                }
                break;
            case "key_task_page":
                // hideCgTaskFlag equal to 1 picks the single-task variant; any other value picks
                // the regular one.
                if (AppConfig.hideCgTaskFlag == 1) {
                    clsName = TaskFragmentSingle.class.getName();
                } else {
                    clsName = TaskFragment.class.getName();
                }
                break;
            case "key_task_page_new":
                clsName = TaskFragmentNew.class.getName();
                break;

            case "key_my_page":
                if (AppConfig.reviewing == 1) {
                    clsName = PersonFragment2.class.getName();
                } else {
                    clsName = PersonFragment.class.getName();
                }
                break;
        }
        return clsName;
    }

    // 获取 Fragment className
    public static String getFragmentNameByIndex(int position, Bundle bundle) {

        // 默认
        String clsName;
        // 老UI
        if (AppConfig.uiFlag == 0) {
            clsName = AnswerFragment.class.getName();
        } else {
            // 新UI
            clsName = AnswerNewFragment.class.getName();
        }

        // Fixed slots 0 to 3 only; any other position returns the default answer fragment.
        switch (position) {
            case 0: // 答题
                // 老UI
                if (AppConfig.uiFlag == 0) {
                    clsName = AnswerFragment.class.getName();
                } else {
                    // 新UI
                    clsName = AnswerNewFragment.class.getName();
                }
                break;
            case 1:
                // bundle must be non-null for position 1, since the url is written into it.
                bundle.putString("url", AppConfig.endText);
                clsName = CardMainFragment.class.getName();
                break;
            case 2: // 任务
                if (AppConfig.hideCgTaskFlag == 1) {
                    clsName = TaskFragmentSingle.class.getName();
                } else {
                    clsName = TaskFragment.class.getName();
                }
                break;
            case 3: // 我的
                if (AppConfig.reviewing == 1) {
                    clsName = PersonFragment2.class.getName();
                } else {
                    clsName = PersonFragment.class.getName();
                }
                break;

        }
        return clsName;
    }

}
