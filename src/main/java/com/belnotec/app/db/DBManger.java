/*
 * Keeps one DbUtils connection to the app's SQLite database and wraps it in synchronized helpers
 * that save, query, update and delete the app's entity tables: contacts, groups, group members,
 * chat messages, chat accounts, file transfers and a few single-record tables. Callers get the
 * shared instance from getInstance, and every helper then runs under that instance's lock, so
 * calls never overlap. Failures are caught and logged instead of thrown: queries return null,
 * Boolean helpers return false or null, and int helpers return -1. The sync methods for contacts,
 * groups and members compare server lists with stored rows and cascade deletions into related
 * tables.
 */
package com.belnotec.app.db;

import android.content.Context;

import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.AppInfoEntity;
import com.belnotec.app.entity.BaseEntity;
import com.belnotec.app.entity.ChatOne2OneMsgEntity;
import com.belnotec.app.entity.FriendChatAccountEntity;
import com.belnotec.app.entity.GroupChatMsgEntity;
import com.belnotec.app.entity.GroupEntity;
import com.belnotec.app.entity.GroupMemberEntity;
import com.belnotec.app.entity.InfoTransferEntity;
import com.belnotec.app.entity.InfoTransferProgressLogEntity;
import com.belnotec.app.entity.LiveHonerInfoEntity;
import com.belnotec.app.entity.LoginEntity;
import com.belnotec.app.entity.PoorTaskEntity;
import com.belnotec.app.entity.TransferFileEntity;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the upgrade listener passed to DbUtils.create, so version changes are routed
 * to onUpgrade below.
 */
public class DBManger implements DbUtils.DbUpgradeListener {


     /**
      * The single DbUtils handle that every helper goes through; it is set once in the constructor
      * and closed by closeDB.
      */
     private DbUtils mDBClient = null;
   /**
    * Name under which DbUtils opens the database file; it is fixed for the whole app.
    */
   private String dbName = "sqlite_master";
    /**
     * Schema version handed to DbUtils; it is taken from the app's version code, so each new build
     * number counts as a new database version.
     */
    private int dbVersion;
    /**
     * Shared instance; it is reset to null only by DeleteDB, so the next getInstance call builds a
     * fresh connection.
     */
    private static DBManger mySingleton;


    private DBManger(Context context) {
   // Tying the database version to the app's version code means installing a build with a higher
   // code reports a version change to onUpgrade.
   dbVersion = Utility.getVersionCode(context);
      mDBClient = DbUtils.create(context, dbName, dbVersion,
        this);
   // Lets DbUtils use transactions for its multi-row operations, and turns on its debug output.
   mDBClient.configAllowTransaction(true);
        mDBClient.configDebug(true);

    }

    /**
     * Static and synchronized on the class, so two threads calling this at the same time cannot
     * create two connections.
     */
    public static synchronized DBManger getInstance(Context context) {
      // Only the first caller's context is used; contexts passed on later calls are ignored while
      // the instance exists.
      if (mySingleton == null) {

            mySingleton = new DBManger(context);
       }
     return mySingleton;
    }

    /***
     * 关闭数据库
     */
    public synchronized Boolean closeDB() {
        // Closes the connection but leaves mySingleton set, so getInstance will keep returning
        // this closed object; DeleteDB is the only path that clears it.
        mDBClient.close();
    return true;
    }

    /**
     * DbUtils calls this when the stored version differs from dbVersion; the body does nothing, so
     * no table is changed here.
     */
    @Override
    public void onUpgrade(DbUtils arg0, int arg1, int arg2) {
    }

    /****
     * 插入数据
     *
     * @param insertObject
     *            (需要插入数据库的实体类)
     * @return
     */
    public synchronized Boolean insert(Object insertObject) {

        // Plain save inserts a new row; any DbException is logged and reported as false, never
        // thrown to the caller.
        try {
            mDBClient.save(insertObject);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
            return false;
        }
        return true;
    }

    /****
     * 插入或更新数据
     *
     * @param insertObject
     *            (需要插入数据库的实体类)
     * @return
     */
    public synchronized Boolean insertBy(Object insertObject) {

        try {
            // saveOrUpdate lets DbUtils pick between an insert and an update based on the entity's
            // id, so calling it twice with the same object does not add a second row.
            mDBClient.saveOrUpdate(insertObject);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
            return false;
        }
        return true;
    }

    /****
     * 插入数据并把最新一条记录的keyId写回实体
     *
     * @param log
     *            (需要插入数据库的实体类)
     * @return
     */
    public synchronized Boolean insertEntity(LoginEntity log) {

        // Save and read-back run inside one synchronized call, so no other helper on this instance
        // can insert a row in between.
        try {
            mDBClient.save(log);

            // Ordering by id with the descending flag set makes the first row the one with the
            // highest id, which is normally the row just saved.
            BaseEntity temp = mDBClient.findFirst(Selector.from(log
                    .getClass()).orderBy("id", true));
            // Copies the stored keyId back onto the caller's object. If the read-back finds
            // nothing, temp is null, the resulting NullPointerException is caught, and false is
            // returned.
            log.setKeyId(temp.getKeyId());
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
            return false;
        }
       return true;
    }

    /*****
     * 查询全部记录
     *
     */
    public synchronized <T> List<T> Search(Class<T> entityClass) {
        // Stays null if findAll throws, so callers must check for null before they iterate.
        List<T> result = null;
        try {
            result =   mDBClient.findAll(entityClass);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
        return result;
    }
    /*****
     * 查询全部记录并按降序排序
     *
     */
    public synchronized <T> List<T> SearchDesc(Class<T> entityClass) {
        List<T> result = null;
        try {
            // The descending flag set to true puts the newest rows, those with the highest id,
            // first.
            result = mDBClient.findAll(Selector.from(entityClass)
                    .orderBy("id", true));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
        return result;
    }

    public synchronized <T> List<T> SearchByMsgId(Class<T> entityClass, Object Id) {
        List<T> result = null;
        try {
            // Matches rows whose msgId column equals Id; returns null when the query throws.
            result = mDBClient.findAll(Selector.from(entityClass).where(
                    "msgId", "=", Id));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
        return result;
    }

    /******
     * 按照标识符查询
     *
     * @param entityClass
     * @param Id
     * @return
     */
    public synchronized <T> List<T> SearchByUserId(Class<T> entityClass, Object Id) {
        List<T> result = null;
        try {
            // AZSortEntity is queried on the lowercase userid column and every other class on
            // userId; the check compares the full class name as a string.
            if (entityClass.getName().equals(
                    "com.belnotec.app.entity.AZSortEntity")) {
                LogUtil.getLogger().i("SearchByUserId");
                result = mDBClient.findAll(Selector.from(entityClass).where(
                        "userid", "=", Id));
            } else {
                result = mDBClient.findAll(Selector.from(entityClass).where(
                        "userId", "=", Id));
            }

        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
        return result;
    }

    public synchronized <T> List<T> SearchByGid(Class<T> entityClass, Object Id) {
        List<T> result = null;
        try {
            result = mDBClient.findAll(Selector.from(entityClass).where("gid",
                    "=", Id));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
        return result;
    }

    /************
     * 通过userid 查找成员信息
     *
     * @param entityClass
     * @param Id
     * @return
     */
    public synchronized <T> T SearchByUserid(Class<AZSortEntity> entityClass,
        String Id) {
        T find = null;
        try {

            // Unchecked cast: the caller's T must be AZSortEntity, or a ClassCastException appears
            // where the result is assigned.
            find = (T) mDBClient.findFirst(Selector.from(entityClass).where(
                    "userid", "=", Id));

        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }
        return find;

    }

    public synchronized <T> T SearchEntityByMsgId(Class<FriendChatAccountEntity> entityClass,
        String MsgId) {
        T find = null;
        try {

            // Same unchecked cast as above: T must be FriendChatAccountEntity, and only the first
            // row with a matching msgId is returned.
            find = (T) mDBClient.findFirst(Selector.from(entityClass).where(
                    "msgId", "=", MsgId));

        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }
        return find;

    }

    /*******
     * 将服务器通信录记录存入本地数据库
     *
     * @param list
     * @return
     */
    public synchronized void savaAZSortEntity(List<AZSortEntity> list) {
        try {
            // Collected before the loop removes anything, so a user whose record changed still
            // counts as present, and their chat account rows survive.
            List<String> ListUserId = new ArrayList<String>();                  // 保存有的用户Id
            for (AZSortEntity entity : list) {
                ListUserId.add(entity.getUserid());
            }
            List<AZSortEntity> tempList = mDBClient
                    .findAll(AZSortEntity.class);
            // Each stored contact is either found unchanged in the incoming list or deleted.
            // Example: stored A(u1) and B(u2), incoming A(u1) and B2(u2). A matches and is dropped
            // from the incoming list, B is deleted, u2 is still in ListUserId so its chat rows
            // stay, and saveAll writes only B2.
            if (tempList != null) {
                for (int i = 0; i < tempList.size(); i++) {
                    // contains and remove rely on AZSortEntity.equals; they change the caller's
                    // list, so the list passed in holds only the unsaved entries afterwards.
                    if (list.contains(tempList.get(i))) {
                        list.remove(tempList.get(i));
                    } else {
                        // A stored row with no equal incoming entry is removed, even if a newer
                        // version of the same user is about to be saved.
                        mDBClient.delete(tempList.get(i));
                        // Chat account rows are cleared only for users who are missing from the
                        // server list entirely, not for users whose record merely changed.
                        if (!ListUserId.contains(tempList.get(i).getUserid())) {
                            DeleteByUserId("FriendChatAccountEntity",
                                    tempList.get(i).getUserid());
                        }

                    }
                }
            }
            // Saves whatever is left: new contacts and changed versions of existing ones. A
            // failure earlier in the loop skips this save and only logs.
            mDBClient.saveAll(list);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
    }

    public synchronized List<AZSortEntity> SearchAZSortEntityByColor(
            String color) {
        List<AZSortEntity> azSort = null;
        try {
            // Returns every contact whose color column equals the argument, or null when the query
            // throws.
            azSort = mDBClient.findAll(Selector.from(AZSortEntity.class)
                    .where("color", "=", color));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }
        return azSort;
    }

    public synchronized AZSortEntity SearchAZSortEntityByUserid(String userid) {
        AZSortEntity azSort = null;
        try {
            azSort = mDBClient.findFirst(Selector.from(AZSortEntity.class)
                            .where("userid", "=", userid));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }
        return azSort;
    }

    public synchronized AZSortEntity SearchAZSortEntityBymobile(String mobile) {
        AZSortEntity azSort = null;
        try {
            azSort = mDBClient.findFirst(Selector.from(AZSortEntity.class)
                    .where("mobile", "=", mobile));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }
        return azSort;
    }

    public synchronized void deleteGroupMsgByGid(Class<?> entityClass,
        String groupId) {
        try {

            // Removes every row of the given class whose gid equals groupId; deleteGroup uses it
            // for both group messages and chat account rows.
            mDBClient.delete(entityClass, WhereBuilder.b("gid", "=", groupId));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }

    }

    /****
     * 删除数据库中数据
     *
     * @param entityClass
     *            ( 将要删除的实体类名称)
     * @param id
     *            //主键id
     * @return
     */
    public synchronized Boolean Delete(Class<?> entityClass, Object id) {

        try {

            // deleteById matches on the class's primary key. On failure this returns null rather
            // than false, so callers that unbox the result into a boolean would get a
            // NullPointerException.
            mDBClient.deleteById(entityClass, id);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        return null;
        }
        return true;
    }

    /**
     * 根据id删除删除
     *
     * @param entityClass
     * @param id
     * @return
     */
    public synchronized Boolean DeleteById(Class<?> entityClass, int id) {

        try {

            // Matches the id column against the id turned into a string, for example 5 becomes
            // "5"; returns null on failure.
            mDBClient.delete(entityClass, WhereBuilder.b("id", "=", id + ""));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        return null;
        }
        return true;
    }

    public synchronized Boolean DeleteByUserId(String entityClass, Object id) {

        try {
            // The table name is the entity's full class name with dots turned into underscores.
            // entityClass must be the simple class name, so "FriendChatAccountEntity" gives
            // com_belnotec_app_entity_FriendChatAccountEntity. Only the id is bound.
            String sql = "DELETE FROM com_belnotec_app_entity_" + entityClass
                    + " WHERE userId = ?";
            mDBClient.execNonQuery(new SqlInfo(sql, id));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
            return null;
        }
        return true;
    }

    public synchronized Boolean DeleteByType(String entityClass, Object type) {

        try {
            // Built the same way as DeleteByUserId: entityClass is the simple class name, and only
            // type is bound as a parameter.
            String sql = "DELETE FROM com_belnotec_app_entity_" + entityClass
                    + " WHERE type = ?";
            mDBClient.execNonQuery(new SqlInfo(sql, type));

        } catch (Exception e) {
            LogUtil.getLogger().e(e);
            return null;
        }
        return true;
    }

    public synchronized Boolean DeleteOne2OneInviteMsgEntityByUserId(int userid) {

        try {
            // userid is an int and is joined straight into the SQL text; the table is fixed, not
            // built from an argument.
            String sql = "DELETE FROM com_belnotec_app_entity_One2OneInviteMsgEntity WHERE userid =" + userid;
            mDBClient.execNonQuery(sql);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
            return null;
        }
        return true;
    }


    public synchronized Boolean DeleteByUserid(String entityClass, Object id) {

        try {
            // Same pattern as DeleteByUserId, but on the lowercase userid column, for tables that
            // use that spelling.
            String sql = "DELETE FROM com_belnotec_app_entity_" + entityClass
                    + " WHERE userid = ?";
            mDBClient.execNonQuery(new SqlInfo(sql, id));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
            return null;
        }
        return true;
    }

    /**
     * 删除数据库
     *
     * @return
     */
    public synchronized Boolean DeleteDB() {
        // dropDb removes the tables, closeDB closes the handle, and only then is the singleton
        // cleared. If dropDb throws, the old instance stays registered and null is returned.
        try {
            // 删除数据库
            mDBClient.dropDb();
            closeDB();
            // Takes the class lock that getInstance also uses, so a concurrent getInstance cannot
            // see the field halfway through being cleared.
            synchronized (DBManger.class) {
                mySingleton = null;
            }
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
            return null;
        }

        return true;
    }

    /**
     * 删除某个实体类的所有数据
     *
     * @param entityClass
     * @return
     */
    public synchronized <T> void deleteAll(Class<T> entityClass) {
        try {
            // Deletes every row of the class but keeps the table; errors are only logged.
            mDBClient.deleteAll(entityClass);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
    }

    public synchronized void clearDb() {
        // All deletions share one try block, so if one throws, the tables after it keep their
        // rows. Transfer, task, app-info and live-info tables are not touched here.
        try {
            // 删除所有数据
            mDBClient.deleteAll(GroupEntity.class);
            mDBClient.deleteAll(AZSortEntity.class);
            mDBClient.deleteAll(GroupMemberEntity.class);
            mDBClient.deleteAll(GroupChatMsgEntity.class);
            mDBClient.deleteAll(FriendChatAccountEntity.class);
            mDBClient.deleteAll(ChatOne2OneMsgEntity.class);
            mDBClient.deleteAll(LoginEntity.class);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
    }

    public synchronized void deleteAZSortEntity(String userid) {
        try {
            // Removes every contact row with this userid; matching chat account rows are left
            // alone.
            mDBClient.delete(AZSortEntity.class,
                    WhereBuilder.b("userid", "=", userid));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }

    }

    public synchronized void deleteAZSortEntityMobile(String mobile) {
        try {
            mDBClient.delete(AZSortEntity.class,
                    WhereBuilder.b("mobile", "=", mobile));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }

    }

    public synchronized void deleteAllAZSortEntity() {
        try {
            // The contact table and the chat accounts with type 0 are cleared together;
            // deleteGroupEntity clears type 1 for groups.
            mDBClient.deleteAll(AZSortEntity.class);
            // DeleteByType catches its own errors and returns null, so a failure here never
            // reaches this catch block.
            DeleteByType("FriendChatAccountEntity", 0);  // 同时删除相关的信息
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
    }

    /******
     * 修改服务的开启状态
     * @param isopen
     * @param serviceid
     * @return
     */
    public synchronized Boolean UpatePoorMyServiceEntityIsOpen(int isopen,int serviceid) {
        try {
            // Both values are ints joined into the SQL text; every row with a matching serviceid
            // gets the new isopen value.
            String sql = "update com_belnotec_app_entity_PoorMyServiceEntity set isopen = "+isopen+" where serviceid = "+serviceid;
            mDBClient.execNonQuery(sql);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
            return null;
        }
        return true;
    }



    public synchronized Boolean UpateChatOne2OneMsgEntityAliasAndColor(
            String alias, String color, String userId) {
        try {
            // All three values are bound parameters; every one-to-one message row for that userId
            // gets the new alias and color.
            String sql = "update com_belnotec_app_entity_ChatOne2OneMsgEntity set alias = ?"
                    + ", color = ? where userId = ?";
            mDBClient.execNonQuery(new SqlInfo(sql, alias, color, userId));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
            return null;
        }
        return true;
    }

    public synchronized Boolean UpateFriendChatAccountEntityAliasAndColor(
            String alias, String color, String userId) {
        try {
            String sql = "update com_belnotec_app_entity_FriendChatAccountEntity set alias = ?"
                    + ", color = ? where userId = ?";
            mDBClient.execNonQuery(new SqlInfo(sql, alias, color, userId));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
            return null;
        }
        return true;
    }


    public synchronized Boolean UpateFriendChatAccountEntityNotCount(
            int NotCount, String userId) {
        try {
            // NotCount is an int joined into the SQL text, while userId is bound; every chat
            // account row for that user is updated.
            String sql = "update com_belnotec_app_entity_FriendChatAccountEntity set notCount = " + NotCount
                    + " where userId = ?";
            mDBClient.execNonQuery(new SqlInfo(sql, userId));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
            return null;
        }
        return true;
    }

    public synchronized Boolean UpateFriendChatAccountEntityNotCountByGid(
            int NotCount, String gid) {
        try {
            // Same unread-count write as above, but keyed by the group's gid, for group chat
            // account rows.
            String sql = "update com_belnotec_app_entity_FriendChatAccountEntity set notCount = " + NotCount
                    + " where gid = ?";
            mDBClient.execNonQuery(new SqlInfo(sql, gid));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
            return null;
        }
        return true;
    }

    public synchronized Boolean UpateFriendsAZSortEntityAliasAndColor(
            String alias, String color, String userId) {

        try {
            // Writes to AZSortEntity, which uses the lowercase userid column, unlike the userId
            // column used by the chat tables above.
            String sql = "update com_belnotec_app_entity_AZSortEntity set alias = ?"
                    + ", color = ? where userid = ?";
            mDBClient.execNonQuery(new SqlInfo(sql, alias, color, userId));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
            return null;
        }
        return true;
    }

    public synchronized Boolean UpateVisitcircleAndViewcircle(String entity, String visitcircle, String viewcircle,
        String userId) {

        try {
            // entity is the simple class name appended to the table prefix, and that table must
            // have visitcircle, viewcircle and userId columns.
            String sql = "update com_belnotec_app_entity_" + entity + " set visitcircle = ?"
                    + ", viewcircle = ? where userId = ?";
            mDBClient.execNonQuery(new SqlInfo(sql, visitcircle, viewcircle, userId));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
            return null;
        }
        return true;
    }

    public synchronized Boolean UpateVisitcircleAndViewcircleByuserid(String entity, String visitcircle,
            String viewcircle, String userId) {

        try {
            // Same as UpateVisitcircleAndViewcircle, but for tables whose key column is spelled
            // userid.
            String sql = "update com_belnotec_app_entity_" + entity + " set visitcircle = ?"
                    + ", viewcircle = ? where userid = ?";
            mDBClient.execNonQuery(new SqlInfo(sql, visitcircle, viewcircle, userId));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
            return null;
        }
        return true;
    }


    public synchronized void UpateGroupChatMsgEntity(String entity, int sendType, int id) {

        try {
            // All three values are joined into the SQL text, and failures are only logged, since
            // this method returns nothing.
            String sql = "update com_belnotec_app_entity_" + entity + " set sendResult = " + sendType
                    + " where id = " + id;
            mDBClient.execNonQuery(sql);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }

    }

    public synchronized Boolean UpateNameAndHeadUrlByuserid(String entity, String name,
        String imagePath, String userId) {

        try {
            // The name and imagePath values are bound; the target table, selected by entity, must
            // have name, imagePath and userId columns.
            String sql = "update com_belnotec_app_entity_" + entity
                    + " set name = ?, imagePath = ?"
                    + " where userId = ?";
            mDBClient.execNonQuery(new SqlInfo(sql, name, imagePath, userId));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
            return null;
        }
        return true;
    }

    public synchronized Boolean UpateChatOne2OneMsgEntityNameAndHeadUrlByuserid(
            String entity, String name, String headurl, String userId) {

        try {
            // Same as above, but writes the headurl column instead of imagePath.
            String sql = "update com_belnotec_app_entity_" + entity
                    + " set name = ?, headurl = ?"
                    + " where userId = ?";
            mDBClient.execNonQuery(new SqlInfo(sql, name, headurl, userId));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);

            return null;
        }
        return true;
    }

    public synchronized Boolean UpateFriendsAZSortEntityNameAndHeadUrlByuserid(
            String name, String headurl, String userId) {

        try {
            // Here the name argument is written to AZSortEntity's nickname column, not to a name
            // column.
            String sql = "update com_belnotec_app_entity_AZSortEntity set nickname = ?"
                    + ", headurl = ?"
                    + " where userid = ?";
            mDBClient.execNonQuery(new SqlInfo(sql, name, headurl, userId));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
            return null;
        }
        return true;
    }

    public synchronized void updataAZSortEntityByuserid(AZSortEntity entity,
        String... update) {
        try {
            // DbUtils writes the named columns from entity to every contact row whose userid
            // matches the entity's own userid.
            mDBClient.update(entity,
                    WhereBuilder.b("userid", "=", entity.getUserid()), update);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
    }

    public synchronized void updataAZSortEntityForReceiveMsgByuserid(
        int isReceiveMsg, String userId) {

        try {
            // isReceiveMsg is an int joined into the SQL text; userId is bound.
            String sql = "update com_belnotec_app_entity_AZSortEntity set isReceiveMsg = " + isReceiveMsg
                    + " where userid = ?";
            mDBClient.execNonQuery(new SqlInfo(sql, userId));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }

    }

    public synchronized void UpateFriendChatAccountEntity(
            FriendChatAccountEntity entity, String... update) {

        try {
            // Rows are matched on the entity's userId, so every chat account row for that user
            // receives the listed columns.
            mDBClient.update(entity,
                    WhereBuilder.b("userId", "=", entity.getUserId()), update);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }
    }

    public synchronized void UpateFriendChatAccountEntityByGid(String gid,
        String name) {

        try {
            // Renames every chat account row that belongs to the group gid; only DbException is
            // caught here.
            String sql = "update com_belnotec_app_entity_FriendChatAccountEntity set name = ?"
                    + " where gid = ?";
            mDBClient.execNonQuery(new SqlInfo(sql, name, gid));
        } catch (DbException e) {
            LogUtil.getLogger().e(e);

        }
    }

    public synchronized void UpateFriendChatAccountEntityByGid(
            FriendChatAccountEntity entity, String... update) {

        try {
            // Same update as UpateFriendChatAccountEntity, but matched on the entity's gid instead
            // of its userId.
            mDBClient.update(entity,
                    WhereBuilder.b("gid", "=", entity.getGid()), update);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }
    }

    /******************************* 此部分内容是管理组数据的 ********************************/

    /*******
     * 将服务器的组数据存入本地数据库
     *
     * @param list
     * @return
     */
    public synchronized void savaGroupEntity(List<GroupEntity> list) {
        // Works on a copy, so the caller's list is left unchanged, unlike savaAZSortEntity.
        List<GroupEntity> result = new ArrayList<GroupEntity>();
        result.addAll(list);
        try {
            // Rows come back in storage order, and each stored group is compared with the incoming
            // copy using GroupEntity.equals.
            List<GroupEntity> tempList = mDBClient.findAll(GroupEntity.class);
            if (tempList != null) {
                for (int i = 0; i < tempList.size(); i++) {
                    // A stored group equal to an incoming one is dropped from the copy, so saveAll
                    // does not insert it a second time.
                    if (result.contains(tempList.get(i))) {
                        result.remove(tempList.get(i));
                    } else {
                        // A stored group with no equal incoming entry is removed along with its
                        // members, group messages and chat account rows.
                        deleteGroup(tempList.get(i).getGroupid());
                    }
                }
            }
            // Inserts the incoming groups that had no equal stored row: new groups and changed
            // versions of existing ones.
            mDBClient.saveAll(result);

        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }
    }

    public synchronized void savePoorTaskEntityEntity(PoorTaskEntity p) {
        try {
            // Reads every stored task so they can all be removed before the new one is written.
            List<PoorTaskEntity> tempList = mDBClient.findAll(PoorTaskEntity.class);
            // Clearing first means the table normally holds only the task saved next, which
            // getPoorTaskEntityEntity then reads back.
            mDBClient.delete(tempList);
            mDBClient.save(p);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }
    }

    public synchronized PoorTaskEntity getPoorTaskEntityEntity() {
        PoorTaskEntity result = null;
        try {
            // Returns the first stored task, or null if the table is empty or the read fails.
            result = mDBClient.findFirst(PoorTaskEntity.class);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
        return result;
    }

    /*******
     * 查找所有的组
     *
     * @return
     */
    public synchronized List<GroupEntity> searchGroupEntity() {
        List<GroupEntity> entity = null;
        try {
            entity = mDBClient.findAll(GroupEntity.class);

        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
        return entity;
    }

    /*****
     * 管理组
     *
     * @param groupEntity
     * @param admin
     */
    public synchronized void updataGroupAdmin(GroupEntity groupEntity, String... admin) {
        try {
            // Writes the listed columns from groupEntity to the row with the same groupid.
            mDBClient.update(groupEntity,
                    WhereBuilder.b("groupid", "=", groupEntity.getGroupid()),
                    admin);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }
    }

    public synchronized List<GroupEntity> searchGroupEntityByColor(String color) {
        List<GroupEntity> result = null;
        try {
            result = mDBClient.findAll(Selector.from(GroupEntity.class)
                    .where("color", "=", color));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
        return result;
    }

    /******
     *
     * 清空组数据
     *
     */
    public synchronized void deleteGroupEntity() {
        try {
            // Groups, their members and group messages are cleared together, followed by the chat
            // accounts with type 1.
            mDBClient.deleteAll(GroupEntity.class);
            mDBClient.deleteAll(GroupMemberEntity.class);
            mDBClient.deleteAll(GroupChatMsgEntity.class);
            // Like the type 0 call in deleteAllAZSortEntity, this helper swallows its own errors
            // and returns null.
            DeleteByType("FriendChatAccountEntity", 1);

        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }
    }

    /********
     *
     * @param entity
     * @param update
     */
    public synchronized void updataGroupNameById(GroupEntity entity,
        String... update) {
        try {
            // Writes the listed columns from entity to the row with the same groupid.
            mDBClient.update(entity, WhereBuilder.b("groupid", "=", entity.getGroupid()), update);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
    }

    public synchronized void deleteGroup(String groupId) {
        try {
            // Each helper called below catches its own exceptions, so a failure in one cleanup
            // step does not stop the steps after it.
            mDBClient.delete(GroupEntity.class,
                    WhereBuilder.b("groupid", "=", groupId));
            // Cascade order: group row, then its members, then its messages, then chat account
            // rows whose gid matches.
            deleteGroupMemberEntity(groupId);
            deleteGroupMsgByGid(GroupChatMsgEntity.class, groupId);
            deleteGroupMsgByGid(FriendChatAccountEntity.class, groupId);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
    }

    /*******
     * 根据id查找组
     *
     * @param groupid
     * @return
     */
    public synchronized GroupEntity searchGroupById(String groupid) {
        GroupEntity entity = null;
        try {
            entity = mDBClient.findFirst(Selector.from(GroupEntity.class)
                    .where("groupid", "=", groupid));

        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
        return entity;
    }

    /*****************************************************************************************/

    /******************************* 此部分内容是管理组成员数据的 *****************************/

    /*********
     * 将服务器信息存入本地数据库
     *
     * @param list
     * @param groupid
     * @return
     */
    public synchronized void savaGroupMemberEntity(List<GroupMemberEntity> list,
        String groupid) {
        // Copies the incoming list so the caller's list is not changed while matched entries are
        // removed.
        List<GroupMemberEntity> result = new ArrayList<GroupMemberEntity>();
        result.addAll(list);
        try {
            // Only members of this groupid are compared, so other groups' members are never
            // touched.
            List<GroupMemberEntity> tempList = mDBClient.findAll(Selector.from(
                    GroupMemberEntity.class).where("groupid", "=", groupid));
            if (tempList != null) {
                for (int i = 0; i < tempList.size(); i++) {
                    // Equality comes from GroupMemberEntity.equals; matched members are dropped
                    // from the copy so they are not saved twice.
                    if (result.contains(tempList.get(i))) {
                        result.remove(tempList.get(i));
                    } else {
                        // A stored member with no equal incoming entry is deleted by its groupid
                        // and userid pair.
                        deleteGroupMemberEntityByGroupidUserid(groupid,
                                tempList.get(i).getUserid());
                    }
                }
            }
            // Inserts only the members that were missing from, or changed since, the stored set.
            mDBClient.saveAll(result);
            // Re-reads the group's members after saving and writes them to the log.
            LogUtil.getLogger()
                    .i(mDBClient.findAll(Selector.from(GroupMemberEntity.class)
                            .where("groupid", "=", groupid)));

        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
    }

    public synchronized void updataGroupMemberEntity(GroupMemberEntity entity,
        String... updateColumnNames) {
        try {
            // The match needs both userid and groupid, so the same user in another group is not
            // changed.
            mDBClient.update(
                    entity,
                    WhereBuilder.b("userid", "=", entity.getUserid()).and(
                            "groupid", "=", entity.getGroupid()),
                    updateColumnNames);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }
    }

    /*******
     * 保存单个组成员，先删除同组同用户的旧记录
     *
     * @param entity
     * @return
     */
    public synchronized void savaGroupMemberEntity(GroupMemberEntity entity) {
        try {
            // Deleting any row with the same groupid and userid first makes the save replace the
            // old record instead of adding a second one.
            deleteGroupMemberEntityByGroupidUserid(entity.getGroupid(),
                    entity.getUserid());
            mDBClient.save(entity);

        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
    }

    public synchronized void addGroupMemberEntity(List<GroupMemberEntity> list,
        String groupid) {
        try {
            // Unlike savaGroupMemberEntity with a list, this only adds members and never deletes
            // stored ones.
            List<GroupMemberEntity> tempList = mDBClient.findAll(Selector.from(
                    GroupMemberEntity.class).where("groupid", "=", groupid));
            if (tempList != null) {
                // Walks the caller's list and removes every entry already stored in the group, so
                // the caller's list changes.
                for (int i = 0; i < list.size(); i++) {
                    if (tempList.contains(list.get(i))) {
                        // Removing an element shifts the following items down by one index.
                        list.remove(i);
                        // Stepping i back keeps the shifted item from being skipped. Example: with
                        // [a, b] and a stored, a is removed at index 0, i goes to -1 and then back
                        // to 0, and b is checked next.
                        i--;
                    }
                }
            }
            // Saves only the entries that were not already stored for this group.
            mDBClient.saveAll(list);

        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
    }

    /*****
     *
     * 获取组成员数据
     *
     * @param groupid
     * @return
     */
    public synchronized List<GroupMemberEntity> SearchGroupMemberEntity(String groupid) {
        List<GroupMemberEntity> entity = null;
        try {
            entity = mDBClient.findAll(Selector
                    .from(GroupMemberEntity.class).where("groupid", "=", groupid));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
        return entity;
    }

    public synchronized GroupMemberEntity SearchGroupMemberEntity(String groupid,
        String userid) {
        GroupMemberEntity entity = null;
        try {
            // Returns the first member that matches both groupid and userid, or null when there is
            // none or the query fails.
            entity = (GroupMemberEntity) mDBClient.findFirst(Selector
                    .from(GroupMemberEntity.class).where("groupid", "=", groupid)
                    .and(WhereBuilder.b("userid", "=", userid)));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
        return entity;
    }

    /*******
     * 根据组id删除组中成员
     *
     * @param groupid
     */
    public synchronized void deleteGroupMemberEntity(String groupid) {
        try {
            // Removes every member row of the group; deleteGroup calls it as part of removing a
            // group.
            mDBClient.delete(GroupMemberEntity.class,
                    WhereBuilder.b("groupid", "=", groupid));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
    }

    public synchronized void deleteGroupMemberEntityByGroupidUserid(
            String groupid, String userid) {
        try {
            // Removes only the one user's row in this group; the same user's rows in other groups
            // remain.
            mDBClient.delete(
                    GroupMemberEntity.class,
                    WhereBuilder.b("userid", "=", userid).and("groupid", "=",
                            groupid));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
    }

    public synchronized GroupMemberEntity searchGroupMemberEntityByGroupidUserid(
            String groupid, String userid) {
        GroupMemberEntity entity = null;
        try {
            // Same lookup as SearchGroupMemberEntity(groupid, userid), with both conditions built
            // in a single WhereBuilder.
            entity = (GroupMemberEntity) mDBClient.findFirst(Selector
                    .from(GroupMemberEntity.class)
                    .where(WhereBuilder.b("userid", "=", userid).and("groupid",
                            "=", groupid)));

        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
        return entity;
    }

    public synchronized Boolean UpateGroupMemberEntityAliasAndColor(String alias,
        String userId) {

        try {
            // Only alias is written, and with no groupid condition, so the user's alias changes in
            // every group they belong to.
            String sql = "update com_belnotec_app_entity_GroupMemberEntity set alias = ?"
                    + " where userid = ?";
            mDBClient.execNonQuery(new SqlInfo(sql, alias, userId));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
            return null;
        }
        return true;
    }

    /******************************************************************************/

    /**************
     * 获取组消息
     *
     * @param groupId id
     * @return
     */
    public synchronized List<GroupChatMsgEntity> SearchGroupMsgByGid(
            String groupId) {

        List<GroupChatMsgEntity> list = null;
        try {
            // The descending flag is false, so messages come back oldest first by time.
            list = mDBClient.findAll(Selector
                    .from(GroupChatMsgEntity.class).where("gid", "=", groupId).orderBy("time", false));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }
        return list;

    }

    /**************
     * 获取最后一条消息
     *
     * @param groupId id
     * @return
     */
    public synchronized GroupChatMsgEntity SearchLastGroupMsgByGid(
            String groupId) {
        GroupChatMsgEntity entity = null;
        try {
            // With the descending flag set, the first row is the group's newest message by time.
            entity = (GroupChatMsgEntity) mDBClient.findFirst(Selector
                    .from(GroupChatMsgEntity.class).where("gid", "=", groupId).orderBy("time", true));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }
        return entity;

    }

    /********
     * 存储组消息
     *
     * @param chat
     */
    public synchronized void saveGroupChatMsgEntity(GroupChatMsgEntity chat) {
        try {
            // Removing any message with the same msgid and gid first means a resent or repeated
            // message replaces the stored one.
            mDBClient.delete(GroupChatMsgEntity.class, WhereBuilder.b("msgid", "=", chat.getMsgid())
                    .and("gid", "=", chat.getGid()));
            // insert logs its own errors and returns false without throwing, so a failed save is
            // not reported here.
            insert(chat);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }
    }

    /********
     * 根据Id删除消息
     *
     * @param id
     */
    public synchronized void deleteGroupChatMsgEntityById(int id) {
        try {
            // Deletes by the row's id column, not by msgid.
            mDBClient.delete(GroupChatMsgEntity.class,
                    WhereBuilder.b("id", "=", id));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }
    }

    /*******
     * 根据id修改内容
     *
     * @param entity 某条信息
     * @param update 要修改的字段
     */
    public synchronized void updataGroupChatMsgEntityById(
            GroupChatMsgEntity entity, String... update) {
        try {
            // The match uses gid and msgid, so the entity needs both set; its id column is not
            // used.
            mDBClient.update(entity, WhereBuilder.b("gid", "=", entity.getGid()).and("msgid", "=", entity.getMsgid()),
                    update);

        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }
    }

    /***
     *
     * @param tranid
     * @return
     */
    public synchronized InfoTransferProgressLogEntity SearchInfoTransferProgressLogEntity(
        int tranid) {
        InfoTransferProgressLogEntity entity = null;
        try {
            // Returns the first progress record whose tranid equals the argument, or null.
            entity = (InfoTransferProgressLogEntity) mDBClient.findFirst(Selector.from(InfoTransferProgressLogEntity.class)
                    .where("tranid", "=", tranid));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
        return entity;
    }

    /***
     *
     * @param MAC
     * @return
     */
    public synchronized InfoTransferProgressLogEntity SearchInfoTransferProgressLogEntityMac(
        String MAC) {
        InfoTransferProgressLogEntity entity = null;
        try {
            // Same lookup, keyed by the MAC column.
            entity = (InfoTransferProgressLogEntity) mDBClient.findFirst(Selector.from(InfoTransferProgressLogEntity.class)
                    .where("MAC", "=", MAC));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
        return entity;
    }

    /*********
     * 更新上传进度对象
     */
    public synchronized void updataInfoTransferProgressLogEntity(
            InfoTransferProgressLogEntity entity, String... updateColumnNames) {
        try {
            // The tranid column is matched against the entity's getTaskId value.
            mDBClient.update(entity, WhereBuilder.b("tranid", "=", entity.getTaskId()), updateColumnNames);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }
    }

    /************
     * 保存上传数据
     *
     * @param p
     */
    public synchronized void savaInfoTransferEntity(InfoTransferEntity p) {
        try {
            // A null argument is ignored, with nothing logged.
            if (p == null) {
            } else {
                mDBClient.save(p);
            }

        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }
    }

    /**************
     * 查询所数据
     *
     * @return
     */
    public synchronized List<InfoTransferEntity> selectAllInfoTransferEntity() {
        // Starts as an empty list, so a failing query returns that empty list rather than null.
        List<InfoTransferEntity> entityList = new ArrayList<InfoTransferEntity>();
        try {

            // On success, this replaces the empty list with DbUtils' result.
            entityList = mDBClient
                    .findAll(Selector.from(InfoTransferEntity.class));

        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }
        return entityList;
    }

    /****
     * 根据文件名来查找其他属性
     *
     * @param filename
     * @return
     */
    public synchronized InfoTransferEntity selectOneInfoTransferEntity(
            String filename) {
        InfoTransferEntity entity = null;
        try {
            // Lookup by filename; if several rows share a name, only the first is returned.
            entity = (InfoTransferEntity) mDBClient.findFirst(Selector.from(InfoTransferEntity.class)
                    .where("filename", "=", filename));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
        return entity;
    }

    /**************
     * 根据文件名更新数据
     *
     * @param entity
     */
    public synchronized void updateOneInfoTransferEntity(
        InfoTransferEntity entity, String... updateColumnNames) {
        try {
            // Matched on filename, so every row with that name receives the listed columns.
            mDBClient.update(entity, WhereBuilder.b("filename", "=", entity.getFilename()), updateColumnNames);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);

        }
    }

    /**
     * 保存上传的文件名，并返回当前records中仍存在的trankid个数
     *
     * @param
     * @return 出错或已存在返回-1，否则返回当前records中仍存在的trankid个数
     */

    public synchronized int savaTransferFileEntity(TransferFileEntity file) {
        TransferFileEntity temp = null;
        int count = 0;
        try {
            // A record counts as a duplicate when both fileName and trankid match.
            temp = mDBClient
                    .findFirst(Selector.from(TransferFileEntity.class).where("fileName", "=", file.getFileName())
                            .and("trankid", "=", file.getTrankid()));
            // -1 covers both a duplicate and a failed lookup, so callers cannot tell the two
            // apart.
            if (temp != null) {
                // 不保存重复项
                return -1;
            }
        } catch (Exception e1) {
            LogUtil.getLogger().e(e1);
            return -1;
        }

        // A failed save is only logged, and the count below still runs, so it may leave out the
        // file that was just passed in.
        try {
            // 保存此项
            mDBClient.save(file);
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }

        try {
            // Counts all files under the same trankid. Example: two files already stored under
            // trankid 7 plus this new one gives 3.
            count = mDBClient.findAll(Selector.from(TransferFileEntity.class).where("trankid", "=", file.getTrankid()))
                    .size();
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
            return -1;
        }
        // The count includes the file just saved when the save succeeded.
        return count;
    }

    /**
     * 删除记录表中的条目,并返回当前trankid剩余的条目数
     *
     * @param
     * @return
     */
    public synchronized int deleteTransferFileEntity(TransferFileEntity file) {
        int count = 0;
        try {
            // Removes only the row matching both fileName and trankid.
            mDBClient.delete(TransferFileEntity.class,
                    WhereBuilder.b("fileName", "=", file.getFileName())
                            .and("trankid", "=", file.getTrankid()));
            // The remaining count for the trankid, where 0 means no files are left. Example: three
            // files under trankid 7, one deleted, gives 2.
            count = mDBClient.findAll(Selector.from(TransferFileEntity.class).where("trankid", "=", file.getTrankid()))
                    .size();
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        return -1;
        }
        return count;
    }


    /**
     * 根据文件名和mac查询记录
     */
    public synchronized TransferFileEntity findTransferFileEntity(String fileName, String mac) {
        TransferFileEntity entity = null;
        try {
            // Needs both fileName and mac to match; only DbException is caught, and null is
            // returned when nothing matches.
            entity = mDBClient.findFirst(Selector.from(TransferFileEntity.class).where("fileName", "=", fileName).and("mac", "=", mac));
        } catch (DbException e) {
            LogUtil.getLogger().e(e);
        }
        return entity;
    }


    /**
     * 查询记录表中当前trankid的记录数
     *
     * @param
     * @return
     */
    public synchronized int findTransferFileEntity(int tranid) {
        // Starts at -1, so a failed query returns -1, which callers can tell apart from a real
        // count of 0.
        int size = -1;
        try {
            // The argument is compared with the trankid column.
            List<TransferFileEntity> findAll = mDBClient.findAll(Selector.from(TransferFileEntity.class)
                    .where("trankid", "=", tranid));
            size = findAll.size();
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
        return size;
    }


    /********
     * 跟新LiveHoner信息
     */
    public synchronized void updataLiveHonerInfoEntityByBSSID(
            LiveHonerInfoEntity entity, String... columns) {
        try {
            // Writes the listed columns from entity to every row with the entity's BSSID.
            mDBClient.update(entity,
                    WhereBuilder.b("BSSID", "=", entity.getBSSID()), columns);
        } catch (DbException e) {
            LogUtil.getLogger().e(e);
        }
    }

    /******
     * 根据BSSID删除信息
     *
     * @param bSSID
     */
    public synchronized void deleteByBSSID(String bSSID) {
        try {
            // Deletes every live-info row with this BSSID; the value is bound as a parameter.
            String sql = "delete from com_belnotec_app_entity_LiveHonerInfoEntity where BSSID = ?";
            mDBClient.execNonQuery(new SqlInfo(sql, bSSID));
        } catch (Exception e) {
            LogUtil.getLogger().e(e);
        }
    }


    /********
     * 根据字段更新
     *
     * @param cloume
     * @param upateStr
     * @param bssid
     */
    public synchronized void updateByBSSID(String cloume, String upateStr, String bssid) {
        try {
            // The column name in cloume is joined straight into the SQL text and must be a real
            // column of this table; only the new value and the BSSID are bound.
            String sql = "update com_belnotec_app_entity_LiveHonerInfoEntity set " + cloume
                    + "= ?"
                    + " where BSSID = ?";
            mDBClient.execNonQuery(new SqlInfo(sql, upateStr, bssid));
        } catch (DbException e) {
            LogUtil.getLogger().e(e);
        }

    }

    /*****
     * 保存应用信息
     *
     * @param appInfoEntity
     */
    public synchronized void saveAppInfoEntity(AppInfoEntity appInfoEntity) {
        try {
            // Plain insert with no duplicate check, so saving the same app twice stores two rows.
            mDBClient.save(appInfoEntity);
        } catch (DbException e) {
            LogUtil.getLogger().e(e);
        }

    }

    public synchronized boolean findAppInfoEntity(String name) {
        // true means no row with this name exists; false means one does. A DbException leaves the
        // value at true.
        boolean appstatus = true;
        try {
            AppInfoEntity appInfoEntity = (AppInfoEntity) mDBClient
                    .findFirst(Selector.from(AppInfoEntity.class).where("name",
                            "=", name));
            // The column was already filtered by name, so a found row normally has an equal name
            // and the result becomes false.
            if (appInfoEntity != null) {
                if (appInfoEntity.getName().equals(name)) {
                    appstatus = false;
                } else {
                    appstatus = true;
                }
            } else {
                appstatus = true;
            }

        } catch (DbException e) {
            // Prints the stack trace instead of using LogUtil, and the method still returns the
            // default true.
            e.printStackTrace();
        }

        return appstatus;
    }

    public synchronized LoginEntity findLoginEntity() {
        try {
            // Returns the first stored login row; this method does not choose between several
            // rows.
            LoginEntity loginEntity = (LoginEntity) mDBClient
                    .findFirst(Selector.from(LoginEntity.class));
            if (loginEntity != null) {
                return loginEntity;
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        // Reached when there is no row or the query threw a DbException.
        return null;
    }
}
