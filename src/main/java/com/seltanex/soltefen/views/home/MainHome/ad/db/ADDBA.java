/*
 * Caches ADBean rows locally. Each query runs as a decorator passed to BaseDBA.operationDB with
 * the ADOrm helper. insertAll first deletes expired rows and rows saved over a day ago, then
 * upserts the given ads. hasLaunchAD returns one unexpired ad marked "startup", and getListAD
 * returns the unexpired "list" ads whose needShow is true. All times are seconds since the epoch,
 * compared with valid_to_i and save_time.
 */
package com.seltanex.soltefen.views.home.MainHome.ad.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.seltanex.soltefen.repository.db.dba.BaseDBA;
import com.seltanex.soltefen.repository.db.dba.BaseDBADecorator;
import com.seltanex.soltefen.views.home.MainHome.ad.model.ADBean;

import java.util.ArrayList;
import java.util.List;

public class ADDBA extends BaseDBA<ADBean, String, ADOrm> {
    @Override
    public ADOrm getOrm() {
        return ADOrm.getHelper();
    }

    @Override
    public Dao<ADBean, String> getDao(ADOrm orm) throws Exception {
        return orm.getADDao();
    }

    public boolean insertAll(List<ADBean> ads) {
        Object ret = operationDB(null, new InsertDataDecorator(ads));
        // A null result from operationDB is reported as false.
        if (ret != null) {
            return (boolean) ret;
        } else {
            return false;
        }
    }

    public ADBean hasLaunchAD() {
        // Returns null when no unexpired startup ad exists.
        return (ADBean) operationDB(null, new HasLaunchADDecorator());
    }

    public List<ADBean> getListAD() {
        return (List<ADBean>) operationDB(null, new GetListADDecorator());
    }

    class HasLaunchADDecorator extends BaseDBADecorator<Void, ADOrm, ADBean> {

        @Override
        public ADBean run(ADOrm orm) throws Exception {
            QueryBuilder<ADBean, String> builder = getDao(orm).queryBuilder();

            // Seconds, to match the valid_to_i column.
            long timestamp = System.currentTimeMillis() / 1000;
            builder.where().gt("valid_to_i", timestamp).and().eq("used_for", "startup");
            List<ADBean> beans = getDao(orm).query(builder.prepare());
            if (null != beans) {
                // Returns the first row in whatever order the query yields, since no ordering is
                // set.
                for (ADBean bean : beans) {
                    return bean;
                }
            }
            return null;
        }
    }

    class InsertDataDecorator extends BaseDBADecorator<List<ADBean>, ADOrm, Boolean> {
        public InsertDataDecorator(List<ADBean> data) {
            super(data);
        }

        @Override
        public Boolean run(ADOrm orm) throws Exception {

            //清空已过期或保存超过一天的ad
            DeleteBuilder<ADBean, String> deleteBuilder = getDao(orm).deleteBuilder();
            long timestamp = System.currentTimeMillis() / 1000;
            // One day is 86400 s, so a row saved 90000 s ago is deleted.
            long timestamp_1day_ago = timestamp - 24 * 60 * 60;
            // Using le here and gt in the queries means an ad whose valid_to_i equals now is
            // deleted and is never shown.
            deleteBuilder.where().le("valid_to_i", timestamp).or().le("save_time", timestamp_1day_ago);
            deleteBuilder.delete();

            // A null or empty list still runs the purge and returns true.
            if (null != mData && mData.size() > 0) {
                for (ADBean bean : mData) {
                    // createOrUpdate works on the String id, so an ad already stored with the same
                    // id is overwritten.
                    getDao(orm).createOrUpdate(bean);
                }
            }
            return true;
        }
    }

    class GetListADDecorator extends BaseDBADecorator<Void, ADOrm, List<ADBean>> {

        @Override
        public List<ADBean> run(ADOrm orm) throws Exception {
            QueryBuilder<ADBean, String> builder = getDao(orm).queryBuilder();

            long timestamp = System.currentTimeMillis() / 1000;
            builder.where().gt("valid_to_i", timestamp).and().eq("used_for", "list");
            List<ADBean> originAdBeans = getDao(orm).query(builder.prepare());
            // The list is never null; it is empty when nothing matches.
            List<ADBean> adBeans = new ArrayList<>();  // 实际需要展示的 list
            if (originAdBeans != null && originAdBeans.size() > 0) {
                // 筛选出需要展示的 ADBean
                for (ADBean originAdBean: originAdBeans) {
                    if (originAdBean.needShow() ) {
                        adBeans.add(originAdBean);
                    }
                }
            }

            return adBeans;
        }
    }

}
