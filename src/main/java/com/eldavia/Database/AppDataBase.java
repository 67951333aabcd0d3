/*
 * Declares the app's Room database over seven entity tables, with seven abstract DAO accessors
 * that Room implements.
 */
package com.eldavia.Database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.eldavia.Util.CaptionModel;

/**
 * Changing these entities requires raising the version above 10, together with a migration or a
 * fallback. exportSchema false means no schema file is written at build time.
 */
@Database(entities =
        {
                InstaPostModel.class,
                CaptionModel.class,
                TaphereProfileModel.class,
                TaphereSocialLinksModel.class,
                TaphereLinksModel.class,
                ModuleUsageCountModel.class,
                TaphereLinkModel.class
        }, version = 10, exportSchema = false)
public abstract class AppDataBase extends RoomDatabase {
    public abstract InstaDao instaDao();

    public abstract CaptionDao captionDao();

    public abstract TaphereProfileDao taphereProfileDao();

    public abstract TaphereSocialLinksDao taphereSocialLinksDao();

    public abstract TaphereLinksDao taphereLinksDao();

    public abstract ModuleUsageCountDao moduleUsageCountDao();

    public abstract TaphereLinkDao taphereLinkDao();
}
