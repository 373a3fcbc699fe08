/*
 * Keeps the service's ongoing notification in step with the effect state. onCreate prepares one
 * shared builder and a low-importance channel, then registers a receiver for ten-band and
 * foreground broadcasts and another for screen-off. updateNotificationViews rebuilds the small and
 * big RemoteViews with labels, icons, colors and button intents, then posts them either as the
 * foreground notification or as a plain notification with foreground detached. Both paths use
 * notification id 1, so each post replaces the one before it. The builder, the two views and the
 * ten-band flag are shared fields read and changed by the receivers, the text updaters and the
 * subclass hooks.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.fenvaro.eqlibrary.activity.EqOnePixelActivity;
import com.fenvaro.eqlibrary.activity.ForegroundPixelActivity;

/**
 * Subclasses supply three hooks: isEffectEnabled picks the path after a ten-band change,
 * getNotificationIcon gives the small icon once in onCreate, and refreshNotification runs on a
 * day/night change.
 */
public abstract class EqNotificationService extends BaseEqService {

    /**
     * Single static instance, so callers outside the service can send the ten-band broadcast
     * without a service reference.
     */
    public static final Companion Companion = new Companion();

    /**
     * Four view ids; volumeLevels also has four entries, so an index valid for one array is valid
     * for the other.
     */
    public static final int[] volumeBackgrounds = {
            R.id.img_volume_bg_01,
            R.id.img_volume_bg_02,
            R.id.img_volume_bg_03,
            R.id.img_volume_bg_04
    };

    /**
     * Four ascending values, from 60 to 200.
     */
    public static final int[] volumeLevels = {60, 100, 150, 200};

    /**
     * Created once in onCreate and reused by every post; it stays null if its setup threw, and
     * each later use sits inside a try block.
     */
    public NotificationBuilder builder;
    /**
     * Replaced by a new instance on each updateNotificationViews call and null before the first
     * one; updateBassText and updateVirtualizerText change it in place.
     */
    public RemoteViews bigView;
    public RemoteViews smallView;
    /**
     * Starts false and is written only by settingsReceiver.
     */
    public boolean isTenBand;

    // Handles ten-band changes and foreground restart requests
    public final BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (TextUtils.equals(action, ActionConfig.getInstance(context).getTenBandChangedAction())) {
                // The current value is the default, so a broadcast without the extra leaves the
                // flag unchanged.
                EqNotificationService.this.isTenBand = intent.getBooleanExtra(
                        "bundle_is_changed_ten_band",
                        EqNotificationService.this.isTenBand
                );
                AppLog.d("isTenBand=" + EqNotificationService.this.isTenBand);
                // When the subclass reports the effects as enabled the notification is rebuilt
                // with the current state; otherwise the state is applied with the same -3 code
                // through setNotificationState.
                if (EqNotificationService.this.isEffectEnabled()) {
                    refreshNotificationState();
                } else {
                    setNotificationState(true, -3);
                }
            } else if (TextUtils.equals(intent.getAction(), ActionConfig.getInstance(context).getForegroundAction())) {
                // The foreground action is honoured only on API 31 and above, where it re-promotes
                // the service with id 1 and the current builder; on older versions it is ignored.
                if (Build.VERSION.SDK_INT >= 31) {
                    try {
                        EqNotificationService.this.startForeground(1, builder.build());
                    } catch (Exception ex) {
                        // A failed promotion is only printed and changes no state.
                        ex.printStackTrace();
                    }
                }
            }
        }
    };

    // Opens a one-pixel activity when the screen turns off
    public final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
                try {
                    Context ctx = EqNotificationService.this;
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                    // Service context rather than from an Activity.
                    ctx.startActivity(IntentHelper.createIntent(ctx, EqOnePixelActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Only the night bits of uiMode are compared. A change that leaves them undefined does not
        // trigger refreshNotification.
        int nightMask = config.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightMask == Configuration.UI_MODE_NIGHT_YES || nightMask == Configuration.UI_MODE_NIGHT_NO) {
            refreshNotification();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The channel id passed here must equal the id of the NotificationChannel created
            // below, since from Android O a notification posted to a missing channel is not shown.
            builder = new NotificationBuilder(getApplication(), "channel");
            // The manufacturer string is compared ignoring case, and the result is passed on
            // through setVivoFlag.
            boolean isVivo = "vivo".equalsIgnoreCase(android.os.Build.MANUFACTURER);
            builder.setGroup("group").setVivoFlag(isVivo);
            builder.setSmallIcon(getNotificationIcon());
            // Ongoing starts true; afterwards only updateNotificationViews, when isManage is
            // false, changes it.
            builder.setOngoing(true);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("channel",
                        getResources().getString(R.string.fenvaro_eq_dialog_title),
                        NotificationManager.IMPORTANCE_LOW);
                NotificationManager nm = (NotificationManager) getSystemService(
                        NOTIFICATION_SERVICE);
                if (null != nm) {
                    nm.createNotificationChannel(channel);
                }
            }
        } catch (Exception ex) {
            // A failure here is only printed, which can leave the builder null or the channel
            // missing.
            ex.printStackTrace();
        }

        // Registration sits outside the try block, so both receivers are always registered;
        // onDestroy depends on this, since unregisterReceiver throws for a receiver that was never
        // registered.
        IntentFilter settingsFilter = new IntentFilter();
        settingsFilter.addAction(ActionConfig.getInstance(this).getTenBandChangedAction());
        settingsFilter.addAction(ActionConfig.getInstance(this).getForegroundAction());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED lets only this app deliver these actions;
            // Companion.sendTenBandChanged sets the package so its broadcast still arrives.
            registerReceiver(settingsReceiver, settingsFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(settingsReceiver, settingsFilter);
        }

        IntentFilter screenOffFilter = new IntentFilter();
        screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The screen-off action comes from the system, and on API 33 and above this
            // registration gives it the exported flag.
            registerReceiver(screenOffReceiver, screenOffFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(screenOffReceiver, screenOffFilter);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Both receivers are removed here to match their unconditional registration in onCreate.
        unregisterReceiver(settingsReceiver);
        unregisterReceiver(screenOffReceiver);
    }

    public final void refreshNotificationState() {
        // Passes isApply true and the code -3 unchanged; the code is not interpreted in this
        // class.
        applyNotificationState(true, -3);
    }

    public final void updateNotificationState(boolean isApply, int state) {
        // Passes both arguments straight through with no checks.
        applyNotificationState(isApply, state);
    }

    public final void resetNotification() {
        // Delegates with no added logic.
        resetNotificationState();
    }

    /**
     * Rebuilds both layouts from scratch and posts them. A null eqName shows "OFF"; a null bass or
     * virtualizer level shows an OFF text; switchTag may be a drawable id (Integer) or a Bitmap
     * for the switch button; singlePi, when non-null, makes the whole root clickable; isOngoing
     * chooses a foreground or a plain post; isManage shows the close buttons and freezes the
     * ongoing flag at its earlier value.
     */
    public final void updateNotificationViews(String eqName, Integer bassLevel, Integer virtualizerLevel, Object switchTag, PendingIntent singlePi, boolean isOngoing, boolean isManage) {
        try {
            // New instances are made each time because RemoteViews keep every queued action, and
            // reusing the old objects would stack actions from earlier calls.
            smallView = new RemoteViews(getPackageName(), R.layout.lib_notification_small);
            bigView = new RemoteViews(getPackageName(), R.layout.lib_notification_big);

            Intent intent = new Intent();
            // The explicit package keeps these broadcasts inside this app. The same Intent object
            // is reused: first with the close action, then changed to the toggle action after the
            // close pending intent exists.
            intent.setPackage(this.getPackageName());
            intent.setAction(ActionConfig.getInstance(this).getCloseServiceAction());
            try {
                if (smallView != null) {
                    smallView.setOnClickPendingIntent(
                            R.id.img_smallNotification_close,
                            IntentHelper.createPendingIntent(getApplicationContext(), intent)
                    );
                }
                // Switched to the toggle action only after the close button's pending intent has
                // been created from the close action.
                intent.setAction(ActionConfig.getInstance(this).getToggleEqAction());
                if (smallView != null) {
                    smallView.setOnClickPendingIntent(
                            R.id.img_smallNotification_eqSwitch,
                            IntentHelper.createPendingIntent(getApplicationContext(), intent)
                    );
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (smallView != null) {
                // An Integer is used as a drawable resource id and a Bitmap is set directly; any
                // other value, null included, leaves the layout's own image.
                if (switchTag instanceof Integer) {
                    smallView.setImageViewResource(R.id.img_smallNotification_eqSwitch, (int) switchTag);
                } else if (switchTag instanceof Bitmap) {
                    smallView.setImageViewBitmap(R.id.img_smallNotification_eqSwitch, (Bitmap) switchTag);
                }
            }

            // Without singlePi the root gets no click handler here.
            if (singlePi != null) {
                try {
                    if (smallView != null) {
                        smallView.setOnClickPendingIntent(R.id.rl_small_notification_root, singlePi);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // A second Intent for the big view runs through the same close-then-toggle sequence;
            // it is reused again below for the six step buttons, each action overwriting the one
            // before.
            intent = new Intent();
            intent.setPackage(this.getPackageName());
            intent.setAction(ActionConfig.getInstance(this).getCloseServiceAction());
            try {
                if (bigView != null) {
                    bigView.setOnClickPendingIntent(
                            R.id.img_bigNotification_close,
                            IntentHelper.createPendingIntent(getApplicationContext(), intent)
                    );
                }
                intent.setAction(ActionConfig.getInstance(this).getToggleEqAction());
                if (bigView != null) {
                    bigView.setOnClickPendingIntent(
                            R.id.img_bigNotification_eqSwitch,
                            IntentHelper.createPendingIntent(getApplicationContext(), intent)
                    );
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (bigView != null) {
                if (switchTag instanceof Integer) {
                    bigView.setImageViewResource(R.id.img_bigNotification_eqSwitch, (int) switchTag);
                } else if (switchTag instanceof Bitmap) {
                    bigView.setImageViewBitmap(R.id.img_bigNotification_eqSwitch, (Bitmap) switchTag);
                }
            }

            if (singlePi != null) {
                try {
                    if (bigView != null) {
                        bigView.setOnClickPendingIntent(R.id.rl_bigNotification_root, singlePi);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Example: with eqName null the title format receives "OFF"; otherwise it receives the
            // preset name.
            String equalizerName = String.format(
                    getResources().getString(R.string.equalizer2_format_small_notification_title),
                    eqName == null ? "OFF" : eqName
            );
            // The small view falls back to ":OFF" while the big view uses "OFF". For example, a
            // null bassLevel shows the bass label followed by ":OFF" on the small view and "OFF"
            // alone on the big view. Bass and virtualizer use the same format resource.
            String bassValue = bassLevel != null ? String.format(
                    getResources().getString(R.string.equalizer2_format_small_notification_subtitle),
                    bassLevel
            ) : ":OFF";
            String virtualizerValue = virtualizerLevel != null ? String.format(
                    getResources().getString(R.string.equalizer2_format_small_notification_subtitle),
                    virtualizerLevel
            ) : ":OFF";

            if (smallView != null) {
                // The small title is the equalizer label followed by the formatted name, and each
                // subtitle is its label followed by its value.
                smallView.setTextViewText(R.id.tv_smallNotification_title,
                        getResources().getString(R.string.equalizer_main_equalizer) + equalizerName);
            }
            if (smallView != null) {
                smallView.setTextViewText(R.id.tv_smallNotification_subtitle,
                        getResources().getString(R.string.equalizer_main_bass_boost) + bassValue);
            }
            if (smallView != null) {
                smallView.setTextViewText(R.id.tv_smallNotification_subtitle2,
                        getResources().getString(R.string.equalizer_main_virtualizer) + virtualizerValue);
            }
            String bassBigValue = bassLevel != null ? String.format(
                    getResources().getString(R.string.equalizer2_format_big_notification_subtitle),
                    bassLevel
            ) : "OFF";
            String virtualizerBigValue = virtualizerLevel != null ? String.format(
                    getResources().getString(R.string.equalizer2_format_big_notification_subtitle),
                    virtualizerLevel
            ) : "OFF";
            if (bigView != null) {
                // The big title takes the raw name without the format resource.
                bigView.setTextViewText(R.id.tv_bigNotification_eqTitle, eqName == null ? "OFF" : eqName);
            }
            if (bigView != null) {
                bigView.setTextViewText(R.id.tv_bigNotification_bassTitle, bassBigValue);
            }
            if (bigView != null) {
                bigView.setTextViewText(R.id.tv_bigNotification_virTitle, virtualizerBigValue);
            }
            if (smallView != null) {
                smallView.setImageViewResource(R.id.img_smallNotification_icon, R.mipmap.ic_launcher);
            }
            if (smallView != null) {
                // The app icon is hidden only when isForegroundRestricted is true; for example, a
                // device on API 33 running an app that targets 30 still shows it.
                smallView.setInt(R.id.img_smallNotification_icon, "setVisibility",
                        isForegroundRestricted() ? View.GONE : View.VISIBLE);
            }
            if (bigView != null) {
                bigView.setImageViewResource(R.id.img_bigNotification_icon, R.mipmap.ic_launcher);
            }
            if (bigView != null) {
                bigView.setInt(R.id.img_bigNotification_icon, "setVisibility",
                        isForegroundRestricted() ? View.GONE : View.VISIBLE);
            }
            if (smallView != null) {
                // The close buttons are visible only in manage mode.
                smallView.setInt(R.id.img_smallNotification_close, "setVisibility", isManage ? View.VISIBLE : View.GONE);
            }
            if (bigView != null) {
                bigView.setInt(R.id.img_bigNotification_close, "setVisibility", isManage ? View.VISIBLE : View.GONE);
            }
            // Styler.apply receives the small layout and its title view, then calls one of two
            // branches. Both branches set the two divider colors and the six step-button images.
            // Text colors change only when isLightText is true; otherwise the layout's own colors
            // stay.
            NotificationStyles.Styler.apply(this, R.layout.lib_notification_small, R.id.tv_smallNotification_title, new NotificationStyles.Styler.StyleCallback() {
                @Override
                public void onLightStyle(boolean isLightText) {
                    if (bigView != null) {
                        bigView.setInt(R.id.tv_bigNotification_line, "setBackgroundColor", ContextColors.getColor(EqNotificationService.this, R.color.lib_light_notification_line));
                    }
                    if (bigView != null) {
                        bigView.setInt(R.id.tv_bigNotification_line2, "setBackgroundColor", ContextColors.getColor(EqNotificationService.this, R.color.lib_light_notification_line));
                    }

                    // The light branch sets the six images straight from their drawable resources.
                    if (bigView != null) bigView.setImageViewResource(R.id.img_bigNotification_eqStart, R.drawable.btn_notification01);
                    if (bigView != null) bigView.setImageViewResource(R.id.img_bigNotification_eqEnd, R.drawable.btn_notification02);
                    if (bigView != null) bigView.setImageViewResource(R.id.img_bigNotification_bassStart, R.drawable.btn_notification03);
                    if (bigView != null) bigView.setImageViewResource(R.id.img_bigNotification_bassEnd, R.drawable.btn_notification04);
                    if (bigView != null) bigView.setImageViewResource(R.id.img_bigNotification_virStart, R.drawable.btn_notification03);
                    if (bigView != null) bigView.setImageViewResource(R.id.img_bigNotification_virEnd, R.drawable.btn_notification04);

                    if (isLightText) {
                        // 0xFF000000 is opaque black, used for the titles; the big-view subtitles
                        // take the light subtitle color resource instead.
                        if (smallView != null) smallView.setTextColor(R.id.tv_smallNotification_title, 0xFF000000);
                        if (smallView != null) smallView.setTextColor(R.id.tv_smallNotification_subtitle, 0xFF000000);
                        if (smallView != null) smallView.setTextColor(R.id.tv_smallNotification_subtitle2, 0xFF000000);
                        if (bigView != null) bigView.setTextColor(R.id.tv_bigNotification_eqTitle, 0xFF000000);
                        if (bigView != null) bigView.setTextColor(R.id.tv_bigNotification_eqSubtitle, ContextColors.getColor(EqNotificationService.this, R.color.lib_light_notification_subtitle_text));
                        if (bigView != null) bigView.setTextColor(R.id.tv_bigNotification_bassTitle, 0xFF000000);
                        if (bigView != null) bigView.setTextColor(R.id.tv_bigNotification_bassSubtitle, ContextColors.getColor(EqNotificationService.this, R.color.lib_light_notification_subtitle_text));
                        if (bigView != null) bigView.setTextColor(R.id.tv_bigNotification_virTitle, 0xFF000000);
                        if (bigView != null) bigView.setTextColor(R.id.tv_bigNotification_virSubtitle, ContextColors.getColor(EqNotificationService.this, R.color.lib_light_notification_subtitle_text));
                    }
                }

                @Override
                public void onDarkStyle(boolean isLightText) {
                    if (bigView != null) {
                        bigView.setInt(R.id.tv_bigNotification_line, "setBackgroundColor", ContextColors.getColor(EqNotificationService.this, R.color.lib_dark_notification_line));
                    }
                    if (bigView != null) {
                        bigView.setInt(R.id.tv_bigNotification_line2, "setBackgroundColor", ContextColors.getColor(EqNotificationService.this, R.color.lib_dark_notification_line));
                    }

                    // The dark branch loads each image through Styler.loadBitmap with a null third
                    // argument and sets it as a bitmap instead of a resource id.
                    if (bigView != null) bigView.setImageViewBitmap(R.id.img_bigNotification_eqStart, NotificationStyles.Styler.loadBitmap(EqNotificationService.this, R.drawable.btn_notification01, null));
                    if (bigView != null) bigView.setImageViewBitmap(R.id.img_bigNotification_eqEnd, NotificationStyles.Styler.loadBitmap(EqNotificationService.this, R.drawable.btn_notification02, null));
                    if (bigView != null) bigView.setImageViewBitmap(R.id.img_bigNotification_bassStart, NotificationStyles.Styler.loadBitmap(EqNotificationService.this, R.drawable.btn_notification03, null));
                    if (bigView != null) bigView.setImageViewBitmap(R.id.img_bigNotification_bassEnd, NotificationStyles.Styler.loadBitmap(EqNotificationService.this, R.drawable.btn_notification04, null));
                    if (bigView != null) bigView.setImageViewBitmap(R.id.img_bigNotification_virStart, NotificationStyles.Styler.loadBitmap(EqNotificationService.this, R.drawable.btn_notification03, null));
                    if (bigView != null) bigView.setImageViewBitmap(R.id.img_bigNotification_virEnd, NotificationStyles.Styler.loadBitmap(EqNotificationService.this, R.drawable.btn_notification04, null));

                    if (isLightText) {
                        // One color is resolved once and applied to all nine text views.
                        int textColor = ContextColors.getColor(EqNotificationService.this, R.color.lib_dark_notification_text);
                        if (smallView != null) smallView.setTextColor(R.id.tv_smallNotification_title, textColor);
                        if (smallView != null) smallView.setTextColor(R.id.tv_smallNotification_subtitle, textColor);
                        if (smallView != null) smallView.setTextColor(R.id.tv_smallNotification_subtitle2, textColor);
                        if (bigView != null) bigView.setTextColor(R.id.tv_bigNotification_eqTitle, textColor);
                        if (bigView != null) bigView.setTextColor(R.id.tv_bigNotification_eqSubtitle, textColor);
                        if (bigView != null) bigView.setTextColor(R.id.tv_bigNotification_bassTitle, textColor);
                        if (bigView != null) bigView.setTextColor(R.id.tv_bigNotification_bassSubtitle, textColor);
                        if (bigView != null) bigView.setTextColor(R.id.tv_bigNotification_virTitle, textColor);
                        if (bigView != null) bigView.setTextColor(R.id.tv_bigNotification_virSubtitle, textColor);
                    }
                }
            });
            try {
                // These six buttons are wired after styling and use the big-view Intent: previous
                // and next preset on the equalizer row, then down and up on the bass row and on
                // the virtualizer row.
                intent.setAction(ActionConfig.getInstance(this).getPreviousPresetAction());
                if (bigView != null) {
                    bigView.setOnClickPendingIntent(
                            R.id.img_bigNotification_eqStart,
                            IntentHelper.createPendingIntent(getApplicationContext(), intent)
                    );
                }
                intent.setAction(ActionConfig.getInstance(this).getNextPresetAction());
                if (bigView != null) {
                    bigView.setOnClickPendingIntent(
                            R.id.img_bigNotification_eqEnd,
                            IntentHelper.createPendingIntent(getApplicationContext(), intent)
                    );
                }
                intent.setAction(ActionConfig.getInstance(this).getBassDownAction());
                if (bigView != null) {
                    bigView.setOnClickPendingIntent(
                            R.id.img_bigNotification_bassStart,
                            IntentHelper.createPendingIntent(getApplicationContext(), intent)
                    );
                }
                intent.setAction(ActionConfig.getInstance(this).getBassUpAction());
                if (bigView != null) {
                    bigView.setOnClickPendingIntent(
                            R.id.img_bigNotification_bassEnd,
                            IntentHelper.createPendingIntent(getApplicationContext(), intent)
                    );
                }
                intent.setAction(ActionConfig.getInstance(this).getVirtualizerDownAction());
                if (bigView != null) {
                    bigView.setOnClickPendingIntent(
                            R.id.img_bigNotification_virStart,
                            IntentHelper.createPendingIntent(getApplicationContext(), intent)
                    );
                }
                intent.setAction(ActionConfig.getInstance(this).getVirtualizerUpAction());
                if (bigView != null) {
                    bigView.setOnClickPendingIntent(
                            R.id.img_bigNotification_virEnd,
                            IntentHelper.createPendingIntent(getApplicationContext(), intent)
                    );
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Both views are attached only after every action has been queued on them.
            builder.setCustomContentView(smallView);
            builder.setCustomBigContentView(bigView);

            // In manage mode the ongoing flag keeps its earlier value, which is true from onCreate
            // unless a non-manage call changed it.
            if (!isManage) builder.setOngoing(isOngoing);
            // The plain path posts with id 1, the same id used by startForeground, so it replaces
            // the foreground notification. stopForeground with DETACH, or false before API 24,
            // then leaves the notification on screen while the service stops being foreground.
            if (isOngoing) {
                updateForegroundNotification();
            } else {
                NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                if (null != notificationManager) {
                    notificationManager.notify(1, builder.build());
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    stopForeground(STOP_FOREGROUND_DETACH);
                } else {
                    stopForeground(false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Re-promotes with id 1 and whatever views the builder currently holds; the ongoing path and
     * both text updaters call it.
     */
    public final void updateForegroundNotification() {
        try {
            startForeground(1, builder.build());
        } catch (Exception ex) {
            // From API 31 the exception is tested with ForegroundErrors.isRestrictionError, and
            // only a match opens the pixel activity; below 31 any failure is printed.
            if (Build.VERSION.SDK_INT >= 31) {
                if (ForegroundErrors.isRestrictionError(ex)) {
                    openPixelActivity();
                }
            } else {
                ex.printStackTrace();
            }
        }
    }

    public final void openPixelActivity() {
        try {
            Intent intent = IntentHelper.createIntent(this, ForegroundPixelActivity.class);
            // The flag is required when starting an activity from a Service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the value from the last ten-band broadcast, or false if none has arrived.
     */
    public final boolean isTenBandEnabled() {
        return isTenBand;
    }

    /**
     * Both the device API level and the app's target must be 31 or higher; for example, a device
     * on 33 with target 33 gives true.
     */
    public final boolean isForegroundRestricted() {
        return Build.VERSION.SDK_INT >= 31 &&
                getApplicationInfo().targetSdkVersion >= 31;
    }

    /**
     * Changes only the cached views and then reposts. If updateNotificationViews has not run yet,
     * both views are null and only the repost happens. Example: a level of 5 goes through the
     * small format with the bass label in front, and through the big format on its own.
     */
    public final void updateBassText(int bassLevel) {
        String bassValue = String.format(
                getResources().getString(R.string.equalizer2_format_small_notification_subtitle),
                bassLevel
        );
        if (smallView != null) {
            smallView.setTextViewText(R.id.tv_smallNotification_subtitle,
                    getResources().getString(R.string.equalizer_main_bass_boost) + bassValue);
        }
        String bassBigValue = String.format(
                getResources().getString(R.string.equalizer2_format_big_notification_subtitle),
                bassLevel
        );
        if (bigView != null) {
            bigView.setTextViewText(R.id.tv_bigNotification_bassTitle, bassBigValue);
        }
        // This always reposts through startForeground, whatever isOngoing the last
        // updateNotificationViews call used.
        updateForegroundNotification();
    }

    /**
     * Same steps as updateBassText, applied to the virtualizer subtitle on the small view and the
     * virtualizer title on the big view.
     */
    public final void updateVirtualizerText(int virtualizerLevel) {
        String virtualizerValue = String.format(
                getResources().getString(R.string.equalizer2_format_small_notification_subtitle),
                virtualizerLevel
        );
        if (smallView != null) {
            smallView.setTextViewText(R.id.tv_smallNotification_subtitle2,
                    getResources().getString(R.string.equalizer_main_virtualizer) + virtualizerValue);
        }
        String virtualizerBigValue = String.format(
                getResources().getString(R.string.equalizer2_format_big_notification_subtitle),
                virtualizerLevel
        );
        if (bigView != null) {
            bigView.setTextViewText(R.id.tv_bigNotification_virTitle, virtualizerBigValue);
        }
        updateForegroundNotification();
    }

    public static final class Companion {
        public Companion() {}

        /**
         * Sets the action from ActionConfig and this app's package so the receiver registered as
         * not exported can get it; the extra key must match the one settingsReceiver reads.
         */
        public final void sendTenBandChanged(Context ctx, boolean isTenBand) {
            Intent intent = new Intent(ActionConfig.getInstance(ctx).getTenBandChangedAction());
            intent.setPackage(ctx.getPackageName());
            intent.putExtra(
                    "bundle_is_changed_ten_band",
                    isTenBand
            );
            ctx.sendBroadcast(intent);
        }
    }

    /**
     * Whether the effects are enabled; checked after each ten-band change to choose between
     * refreshNotificationState and setNotificationState.
     */
    public abstract boolean isEffectEnabled();

    /**
     * Read once in onCreate and used as the builder's small icon.
     */
    public abstract int getNotificationIcon();

    /**
     * Called from onConfigurationChanged only when uiMode reports night as yes or as no.
     */
    public abstract void refreshNotification();

}
