/*
 * Holds one process-wide cache of the robots in the current group and keeps it in step with the
 * server and with the group's saved dialog detail. loadRobots returns the saved JSON when it was
 * written on the current day. Otherwise fetchRobots calls RobotApi, saves the result and refills
 * memory, and it falls back to the saved copy when the server reports an error. addRobot,
 * replaceRobot and removeRobot edit both in-memory lists, post an ActionPayloadEvent and save
 * under currentGroupId, so switchGroup must name the right group before these edits. release drops
 * all lists and the instance.
 */
package org.sydetix.dao.goldbean.robot.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.ActionPayloadEvent;
import org.sydetix.foundation.net.http.bean.BaseBean;
import org.sydetix.foundation.net.http.bean.robotbean.GroupRobotListBean;
import org.sydetix.foundation.net.http.bean.robotbean.RobotBean;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels.GroupChatDialogDetail;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Function;

/**
 * Caches the robot list of one group for the whole process. robots and robotIds are kept in step:
 * they have the same length and order, and robotIds.get(i) is robots.get(i).robotId. The list is
 * also saved as JSON in the group's dialog detail robotJson, and updateRobotTime records when it
 * was saved.
 */
public class RobotCache {

    /**
     * Set lazily by getInstance under the class lock and set back to null by release, after which
     * getInstance builds a new, empty cache.
     */
    private static RobotCache instance;//单例类实现

    private ArrayList<RobotBean> robots;
    private ArrayList<String> robotIds;
    /**
     * A separate list filled only by setGroupRobots; it is not kept in step with robots and is
     * never saved.
     */
    private ArrayList<RobotBean> groupRobots;
    /**
     * The group that addRobot, replaceRobot and removeRobot save under; it starts at 0 and changes
     * only in switchGroup.
     */
    private long currentGroupId;

    /**
     * The unlocked read skips the lock once the instance exists, and the second read inside the
     * lock stops two threads from each building one.
     */
    public static RobotCache getInstance() {
        RobotCache localInstance = instance;
        if (localInstance == null) {
            synchronized (RobotCache.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new RobotCache();
                }
            }
        }
        return localInstance;
    }

    private RobotCache() {
    }

    /**
     * On a group change the lists are emptied, not set to null, so callers holding the list from
     * getRobots see it go empty; calling again with the same id keeps the contents.
     */
    public void switchGroup(long groupId) {
        if (currentGroupId != groupId) {
            if (robots != null) {
                robots.clear();
            }
            if (robotIds != null) {
                robotIds.clear();
            }
            if (groupRobots != null) {
                groupRobots.clear();
            }
        }
        currentGroupId = groupId;
    }

    /**
     * Refills both lists in place, so references handed out by getRobots and getRobotIds see the
     * new data; the entries of data are copied, so later changes to data do not reach the cache.
     */
    private void updateRobots(List<RobotBean> data, boolean postUpdateEvent) {
        if (robots != null) {
            robots.clear();
        } else {
            robots = new ArrayList<>();
        }
        robots.addAll(data);
        if (robotIds != null) {
            robotIds.clear();
        } else {
            robotIds = new ArrayList<>();
        }
        // robotIds is rebuilt from robots in the same order, so index i names the same robot in
        // both lists.
        int size = robots.size();
        for (int i = 0; i < size; i++) {
            robotIds.add(robots.get(i).robotId);
        }
        // Both callers in this class pass false, so loading or fetching never posts the update
        // event; only the edit methods post it.
        if (postUpdateEvent) {
            EventBus.getDefault().post(new ActionPayloadEvent(3));
        }
    }

    /**
     * Returns the live list, or null before anything is loaded or after release; changes a caller
     * makes to it skip robotIds and the saved copy.
     */
    public ArrayList<RobotBean> getRobots() {
        return robots;
    }


    /**
     * A linear scan returns the first bean whose robotId equals the argument; it returns null when
     * nothing is cached or no id matches.
     */
    public RobotBean getRobot(String robotId) {
        if (robots != null) {
            int size = robots.size();
            for (int i = 0; i < size; i++) {
                RobotBean bean = robots.get(i);
                if (bean.robotId.equals(robotId)) {
                    return bean;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Checks robotIds, not robots, and returns false while no list exists.
     */
    public boolean containsRobot(String robotId) {
        return robotIds != null ? robotIds.contains(robotId) : false;
    }

    /**
     * Returns the live id list, in the same order as getRobots.
     */
    public ArrayList<String> getRobotIds() {
        return robotIds;
    }

    /**
     * An id already present returns the cached bean instead of the argument, with no event and no
     * save. A new robot goes to the front of both lists, so [A, B] plus C gives [C, A, B], and
     * then the event is posted and the list saved.
     */
    public RobotBean addRobot(RobotBean gBean) {
        if (containsRobot(gBean.robotId)) {
            gBean = getRobot(gBean.robotId);
        } else {
            if (robots == null) {
                robots = new ArrayList<>();
            }
            robots.add(0, gBean);
            if (robotIds == null) {
                robotIds = new ArrayList<>();
            }
            robotIds.add(0, gBean.robotId);
            EventBus.getDefault().post(new ActionPayloadEvent(3));
            saveRobotsToDialog(currentGroupId, robots);
        }
        return gBean;
    }

    /**
     * Expects a loaded list, because indexOf is called on robots directly. The new robot takes the
     * old one's index, so [A, B, C] with B replaced by D gives [A, D, C]. If the old bean is not
     * found by its equals or the new id is already cached, nothing changes, yet newRobot is still
     * returned.
     */
    public RobotBean replaceRobot(RobotBean oldRobot, RobotBean newRobot) {
        int index = robots.indexOf(oldRobot);
        if (index != -1 && !containsRobot(newRobot.robotId)) {
            // remove drops the first equal element, which is the one indexOf found, so inserting
            // at index puts the new robot in the freed slot.
            robots.remove(oldRobot);
            robotIds.remove(oldRobot.robotId);
            robots.add(index, newRobot);
            robotIds.add(index, newRobot.robotId);
            EventBus.getDefault().post(new ActionPayloadEvent(3));
            saveRobotsToDialog(currentGroupId, robots);
        }
        return newRobot;
    }

    /**
     * Finds the bean by id and removes it from both lists; an unknown id changes nothing and posts
     * no event.
     */
    public void removeRobot(String robotId) {
        RobotBean item = getRobot(robotId);
        if (item != null) {
            robots.remove(item);
            robotIds.remove(item.robotId);
            EventBus.getDefault().post(new ActionPayloadEvent(3));
            saveRobotsToDialog(currentGroupId, robots);
        }
    }

    /**
     * Copies data into groupRobots in place; unlike updateRobots it touches neither robotIds nor
     * the saved JSON, and it posts no event.
     */
    public void setGroupRobots(List<RobotBean> data) {
        if (groupRobots != null) {
            groupRobots.clear();
        } else {
            groupRobots = new ArrayList<>();
        }
        groupRobots.addAll(data);
    }

    public ArrayList<RobotBean> getGroupRobots() {
        return groupRobots;
    }

    /**
     * dialogId serves as the group id both for the saved detail and for the server request, which
     * is made with the current user's uin.
     */
    public Observable<List<RobotBean>> loadRobots(long dialogId) {
        GroupChatDialogDetail detail = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        if (detail != null && detail.updateRobotTime != 0) {
            // Both times go through LocaleController.formatDate, and the saved copy is used only
            // when the two strings match.
            String currentDate = LocaleController.formatDate(System.currentTimeMillis());
            String lastUpdateDate = LocaleController.formatDate(detail.updateRobotTime);
            if (currentDate.equals(lastUpdateDate)) {//当天加载过一次,直接使用缓存
                // With a detail and a nonzero stamp, getCachedRobots returns at least an empty
                // list, so on a match the server is not called.
                List<RobotBean> robots = getCachedRobots(dialogId);
                if (robots != null) {
                    return Observable.just(robots);
                }
            }
        }
        return fetchRobots(dialogId, UserManager.getInstance().getCurrentUin());
    }

    /**
     * Returns null when there is no detail or the list was never saved (updateRobotTime is 0).
     * Returns an empty list when a save exists but robotJson is empty or fails to parse. A
     * successful parse also refills the in-memory lists, without posting an event.
     */
    public List<RobotBean> getCachedRobots(long dialogId) {
        GroupChatDialogDetail detail = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        List<RobotBean> robots = null;
        if (detail != null && detail.updateRobotTime != 0) {
            if (!TextUtils.isEmpty(detail.robotJson)) {//机器人列表以 JSON 存在对话详情中
                try {
                    robots = JSON.parseObject(detail.robotJson, new TypeReference<List<RobotBean>>() {
                    });
                    // updateRobots copies the parsed entries, so the returned list and the cache
                    // are separate list objects.
                    updateRobots(robots, false);
                } catch (Exception e) {
                    // A parse failure leaves robots null, and the check below turns that into an
                    // empty list.
                    e.printStackTrace();
                }
            }
            if (robots == null) {
                robots = new ArrayList<>();
            }
        }
        return robots;
    }

    /**
     * The raw Function type makes the cast in apply unchecked; concatMap turns the single response
     * into the list Observable built by parseGroupRobots.
     */
    @SuppressWarnings("unchecked")
    public Observable<List<RobotBean>> fetchRobots(long dialogId, long uin) {
        return RobotApi.getGroupRobotList(dialogId, uin).concatMap(new Function() {
            @Override
            public ObservableSource<? extends List<RobotBean>> apply(Object o) throws Exception {
                return parseGroupRobots((BaseBean<GroupRobotListBean>) o);
            }

            public ObservableSource<? extends List<RobotBean>> parseGroupRobots(final BaseBean<GroupRobotListBean> resp) throws Exception {
                return new Observable<List<RobotBean>>() {
                    @Override
                    protected void subscribeActual(Observer<? super List<RobotBean>> observer) {
                        // An Observable must hand the observer a Disposable before onNext; this
                        // one cannot cancel anything because all work below runs during subscribe.
                        observer.onSubscribe(Disposables.empty());
                        List<RobotBean> robots;
                        // With errorCode 0 the server list is used, and a null list becomes an
                        // empty one, so the save below writes [] and sets a stamp.
                        if (resp.errorCode == 0) {
                            robots = resp.data.groupRobotList;
                            if (robots == null) {
                                robots = new ArrayList<>();
                            }
                            if (robots != null && !robots.isEmpty()){
                                RobotBean item = robots.get(0);
                                // When the first robot's id is "10000" the whole list is emptied,
                                // not just that entry; only index 0 is checked.
                                if (item.robotId.equals("10000")){//首个机器人 id 为 10000 时清空列表
                                    robots.clear();
                                }
                            }
                            // Saved under dialogId, not currentGroupId, and copied into memory
                            // without an event; the emitted list is the same object that was
                            // saved.
                            saveRobotsToDialog(dialogId, robots);
                            updateRobots(robots, false);
                        } else {
                            // On a server error the saved copy is used. It is null only when
                            // nothing was ever saved, and then onError carries the error code as
                            // its message, so errorCode 3 gives "3".
                            robots = getCachedRobots(dialogId);
                        }
                        if (robots != null) {
                            observer.onNext(robots);
                            observer.onComplete();
                        } else {
                            observer.onError(new Throwable(String.valueOf(resp.errorCode)));
                        }
                    }
                };
            }
        });
    }

    /**
     * Writes the whole list into robotJson and stamps updateRobotTime with the current time. Both
     * the same-day check in loadRobots and the updateRobotTime != 0 check in getCachedRobots read
     * this stamp. Does nothing when the dialog has no detail.
     */
    private void saveRobotsToDialog(long dialogId, List<RobotBean> robots) {
        GroupChatDialogDetail detail = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        if (detail != null) {
            detail.robotJson = JSON.toJSONString(robots);
            detail.updateRobotTime = System.currentTimeMillis();
            DialogManager.getInstance().saveDialogDetail(detail);
        }
    }

    /**
     * Lists are cleared before being set to null, so lists obtained earlier from getRobots or
     * getRobotIds become empty; the next getInstance starts a fresh cache with currentGroupId 0.
     */
    public static void release() {
        RobotCache localInstance = instance;
        if (localInstance != null) {
            synchronized (RobotCache.class) {
                localInstance = instance;
                if (localInstance != null) {
                    if (localInstance.robots != null) {
                        localInstance.robots.clear();
                        localInstance.robots = null;
                    }
                    if (localInstance.robotIds != null) {
                        localInstance.robotIds.clear();
                        localInstance.robotIds = null;
                    }
                    if (localInstance.groupRobots != null) {
                        localInstance.groupRobots.clear();
                        localInstance.groupRobots = null;
                    }
                    instance = null;
                }
            }
        }
    }
}
