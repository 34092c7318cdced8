/*
 * Bundles one deferred action into a Runnable: a constructor records an integer kind and up to
 * three objects, and run() switches on that kind to cast those objects and carry out the matching
 * step. The steps include scheduling a transport event, loading emoji font metadata, completing
 * futures and task sources, attaching a LiveData observer, choosing between two Runnables,
 * building plugin initialization replies, routing an incoming push message, and ending MapLibre
 * offline operations by deactivating file sources before invoking callbacks. Nothing is shared
 * between instances; each task reads only its own final fields, so one object runs one action.
 */
package app.background;

import regions.CreateRegionCallback;
import regions.DeleteRegionCallback;
import regions.MergeRegionsCallback;
import regions.MetadataUpdateCallback;
import regions.OfflineActionCallback;
import regions.OfflineCallback;
import regions.RegionStatusCallback;

import emoji.BackgroundLoader;
import emoji.ExecutorLoaderCallback;
import emoji.FontConfig;
import emoji.FontMetadataLoader;

import sources.ResultHolder;
import sources.SourceInfo;

import collection.SizedMap;

import controls.CaptureControl;
import controls.Subscriber;

import options.OptionsControl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Parcel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import support.AppState;
import support.DefaultConfigFactory;
import support.LoaderCallback;
import support.TaskAwait;

import com.google.firebase.messaging.FirebaseMessaging;

import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import maps.EmptyMap;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

import messaging.IncomingMessage;
import messaging.IntentProcessor;

import org.maplibre.android.net.ConnectivityReceiver;
import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineRegion;
import org.maplibre.android.offline.OfflineRegionStatus;
import org.maplibre.android.storage.FileSource;

import transport.TransportContext;
import transport.TransportEvent;

import backends.TransportBackend;

import cct.CctBackend;

import synchronization.SynchronizationGuard;

import persistence.EventStore;

import scheduling.ScheduleCallback;

import config.CaptureOptions;

import futures.Completer;

import dispatch.EntryDispatcher;

import firebase.AppHandle;

import datacollection.DataCollectionConfig;

import tasks.TaskSource;

import coreplugin.CorePlugin;
import coreplugin.InitializeResponse;
import coreplugin.OptionsMessage;

import store.MessageStore;

import messagingplugin.MessageLiveData;

/** Runnable that performs one of several deferred actions, selected by {@link #kind}. */
public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run(); values 0 to 24 have their own case and any other value,
     * negative ones included, falls to the metadata-update branch.
     */
    public final int kind;
    /**
     * Usually the object acted on, such as the scheduler, control, app handle, offline manager or
     * region; for kind 2 it is the error, which may be null.
     */
    public final Object target;
    /**
     * Second operand, typically a callback, Runnable, options, arguments or Intent, cast to the
     * type the chosen kind expects.
     */
    public final Object input;
    /**
     * Third operand, typically the payload or completion handle: an event, executor, completer,
     * task source, error text or result array.
     */
    public final Object extra;
    /** Kind 0 only: told the outcome of scheduling, null on success. */
    public final ScheduleCallback callback;

    /**
     * Kind 0 constructor; it is the only one that sets callback, so any other kind leaves it null.
     */
    public BackgroundTask(EventScheduler scheduler, TransportContext transportContext, ScheduleCallback callback, TransportEvent event) {
        this.kind = 0;
        this.target = scheduler;
        this.input = transportContext;
        this.extra = event;
        this.callback = callback;
    }

    /**
     * Kind 5 constructor: options are applied through the CaptureControl's delegate and the
     * completer gets the outcome.
     */
    public BackgroundTask(CaptureControl control, CaptureOptions options, Completer completer) {
        this.kind = 5;
        this.target = control;
        this.input = options;
        this.extra = completer;
        this.callback = null;
    }

    /**
     * Kind 7 constructor, the same as kind 5 but through an OptionsControl.
     */
    public BackgroundTask(OptionsControl control, CaptureOptions options, Completer completer) {
        this.kind = 7;
        this.target = control;
        this.input = options;
        this.extra = completer;
        this.callback = null;
    }

    /**
     * Generic constructor for the remaining kinds; nothing is checked here, so objects that do not
     * match the kind's casts fail only when run() executes, as a ClassCastException.
     */
    public BackgroundTask(Object target, Object input, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.input = input;
        this.extra = extra;
        this.callback = null;
    }

    @Override
    public void run() {
        // Only kind 11 changes this, to request high-priority background processing of a message.
        boolean highPriority = false;
        // Used only by kind 3's source search, where it ends as the first matching source or null.
        Object match = null;
        switch (this.kind) {
            case 0:
                {
                    TransportContext transportContext = (TransportContext) this.input;
                    String backendName = transportContext.backendName;
                    TransportEvent event = (TransportEvent) this.extra;
                    EventScheduler scheduler = (EventScheduler) this.target;
                    Logger logger = EventScheduler.LOGGER;
                    // Lookup, decoration and storage failures are logged and handed to the callback.
                    try {
                        // A backend name that is not in the registry gives null, which is reported
                        // below as an IllegalArgumentException passed to the callback rather than
                        // thrown.
                        TransportBackend backend = scheduler.backendRegistry.get(backendName);
                        if (backend == null) {
                            String message = "Transport backend '" + backendName + "' is not registered";
                            logger.warning(message);
                            this.callback.onSchedule(new IllegalArgumentException(message));
                        } else {
                            // The backend is cast to CctBackend; any other backend type raises
                            // ClassCastException, which the catch below hands to the callback.
                            TransportEvent decorated = ((CctBackend) backend).decorate(event);
                            SynchronizationGuard guard = scheduler.guard;
                            StoreEventTask storeTask = new StoreEventTask(scheduler, transportContext, decorated, 0);
                            ((EventStore) guard).runCriticalSection(storeTask);
                            this.callback.onSchedule(null);
                        }
                    } catch (Exception e) {
                        // Errors are logged with their message only and then passed to the
                        // callback; none escape run().
                        logger.warning("Error scheduling event " + e.getMessage());
                        this.callback.onSchedule(e);
                    }
                    return;
                }
            case 1:
                {
                    BackgroundLoader loader = (BackgroundLoader) this.target;
                    LoaderCallback callback = (LoaderCallback) this.input;
                    ThreadPoolExecutor executor = (ThreadPoolExecutor) this.extra;
                    try {
                        // A null config means no font provider on this device and is turned into
                        // an exception so that it takes the same failure path as other errors.
                        FontConfig config = DefaultConfigFactory.create(loader.context);
                        if (config == null) {
                            throw new RuntimeException("EmojiCompat font provider not available on this device.");
                        }
                        FontMetadataLoader metadataLoader = config.metadataLoader;
                        // The executor is assigned under the loader's own lock before load()
                        // starts, so the loader sees it when it begins.
                        synchronized (metadataLoader.lock) {
                            metadataLoader.executor = executor;
                        }
                        config.metadataLoader.load(new ExecutorLoaderCallback(callback, executor));
                    } catch (Throwable e) {
                        // On any failure the callback is told and the executor is shut down; on
                        // success the executor stays running and is handed to the
                        // ExecutorLoaderCallback.
                        callback.onFailed(e);
                        executor.shutdown();
                    }
                    return;
                }
            case 2:
                {
                    Throwable error = (Throwable) this.target;
                    ResultHolder holder = (ResultHolder) this.input;
                    // A non-null error wins: the completer fails and the list in extra is ignored;
                    // only a null error completes it with that list.
                    if (error != null) {
                        holder.completer.setException(error);
                    } else {
                        holder.completer.set((List) this.extra);
                    }
                    return;
                }
            case 3:
                {
                    ArrayList sources = (ArrayList) this.target;
                    Observer observer = (Observer) this.input;
                    String id = (String) this.extra;
                    try {
                        // A linear scan that keeps the first source whose id equals the wanted id;
                        // Objects.equals lets a null id match a source with a null id. With
                        // sources whose ids are a, b, b and wanted id b, the second element is
                        // chosen.
                        for (Object item : sources) {
                            if (Objects.equals(((SourceInfo) item).getId(), id)) {
                                match = item;
                                break;
                            }
                        }
                        SourceInfo source = (SourceInfo) match;
                        if (source != null) {
                            LiveData liveData = source.getLiveData();
                            if (liveData != null) {
                                // The observer is attached only when a source matched and it has
                                // LiveData; otherwise the task does nothing.
                                liveData.observeForever(observer);
                                return;
                            }
                        }
                        return;
                    } catch (IllegalArgumentException e) {}
                    return;
                }
            case 4:
                // Runs input when the control is active and extra otherwise; exactly one of the
                // two Runnables runs.
                if (((CaptureControl) this.target).active) {
                    ((Runnable) this.input).run();
                } else {
                    ((Runnable) this.extra).run();
                }
                return;
            case 5:
                {
                    CaptureOptions options = (CaptureOptions) this.input;
                    Completer completer = (Completer) this.extra;
                    CaptureControl control = (CaptureControl) this.target;
                    try {
                        // Completes the completer with null once the options are applied; only a
                        // RuntimeException is routed to the completer, so other throwables leave
                        // run() and the completer unset.
                        control.delegate.applyOptions(options);
                        completer.set(null);
                    } catch (RuntimeException e) {
                        completer.setException(e);
                    }
                    return;
                }
            case 6:
                ((EntryDispatcher) this.target).dispatch((Subscriber) this.input, (Map.Entry) this.extra);
                return;
            case 7:
                {
                    CaptureOptions options = (CaptureOptions) this.input;
                    Completer completer = (Completer) this.extra;
                    OptionsControl control = (OptionsControl) this.target;
                    try {
                        // Mirrors kind 5 but goes through the OptionsControl's delegate.
                        control.delegate.applyOptions(options);
                        completer.set(null);
                    } catch (RuntimeException e) {
                        completer.setException(e);
                    }
                    return;
                }
            case 8:
                // Same choice as kind 4, driven by the OptionsControl's active flag.
                if (((OptionsControl) this.target).active) {
                    ((Runnable) this.input).run();
                } else {
                    ((Runnable) this.extra).run();
                }
                return;
            case 9:
                {
                    AppHandle app = (AppHandle) this.target;
                    TaskSource taskSource = (TaskSource) this.input;
                    try {
                        // Blocks this thread until the plugin constants task finishes; a null
                        // result is replaced by an empty map so the copy below always runs.
                        Map constants = (Map) TaskAwait.await(FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp(app));
                        if (constants == null) {
                            constants = EmptyMap.INSTANCE;
                        }
                        // Copies the constants into a new HashMap sized to the entry count,
                        // casting each key to String; a non-String key throws ClassCastException
                        // and fails the task source.
                        HashMap pluginConstants = new HashMap<>(constants.size());
                        for (Map.Entry entry : (Set<Map.Entry>) constants.entrySet()) {
                            pluginConstants.put((String) entry.getKey(), entry.getValue());
                        }
                        // The deleted check runs before each read of app state (name, options,
                        // data collection config); any exception it or the reads throw ends in
                        // setException.
                        app.checkNotDeleted();
                        String name = app.name;
                        app.checkNotDeleted();
                        OptionsMessage optionsMessage = CorePlugin.toOptionsMessage(app.options);
                        app.checkNotDeleted();
                        DataCollectionConfig dataCollectionConfig = app.dataCollectionConfig.get();
                        boolean enabled;
                        // The enabled flag is read under the config object's monitor so the value
                        // is consistent with writers that lock the same object.
                        synchronized (dataCollectionConfig) {
                            enabled = dataCollectionConfig.enabled;
                        }
                        taskSource.setResult(new InitializeResponse(name, optionsMessage, enabled, pluginConstants));
                    } catch (Exception e) {
                        taskSource.setException(e);
                    }
                    return;
                }
            case 10:
                {
                    Map arguments = (Map) this.input;
                    TaskSource taskSource = (TaskSource) this.extra;
                    try {
                        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
                        // The enabled argument is required: a missing or null value throws
                        // NullPointerException, and a non-Boolean value throws ClassCastException
                        // when cast, and both fail the task source.
                        Object enabled = arguments.get("enabled");
                        Objects.requireNonNull(enabled);
                        messaging.setAutoInitEnabled((Boolean) enabled);
                        // The reply map holds one key, the auto-init state read back from the
                        // messaging instance after the set call.
                        AbstractMap result = new SizedMap(7);
                        result.put("isAutoInitEnabled", messaging.autoInit.isEnabled());
                        taskSource.setResult(result);
                    } catch (Exception e) {
                        taskSource.setException(e);
                    }
                    return;
                }
            case 11:
                {
                    IncomingMessage message = (IncomingMessage) this.target;
                    Context context = (Context) this.input;
                    BroadcastReceiver.PendingResult result = (BroadcastReceiver.PendingResult) this.extra;
                    try {
                        // Only messages that carry a notification are stored; data-only messages
                        // are routed but not kept.
                        if (message.getNotification() != null) {
                            MessageStore.getInstance().storeMessage(message);
                        }
                        if (AppState.isApplicationForeground(context)) {
                            // The shared MessageLiveData is created lazily on first use, then the
                            // message is posted to it while the app is in the foreground.
                            if (MessageLiveData.instance == null) {
                                MessageLiveData.instance = new MessageLiveData();
                            }
                            MessageLiveData.instance.postMessage(message);
                        } else {
                            Intent intent = new Intent(context, FlutterFirebaseMessagingBackgroundService.class);
                            // In the background the message is marshalled into the intent's
                            // notification extra as raw bytes so the background service can
                            // rebuild it.
                            Parcel parcel = Parcel.obtain();
                            message.writeToParcel(parcel, 0);
                            intent.putExtra("notification", parcel.marshall());
                            BaseBundle data = message.data;
                            // The original priority is preferred and the plain priority is the
                            // fallback; only the exact string high selects high-priority
                            // processing. With original priority normal and priority high, normal
                            // is used, so the flag stays false.
                            String priority = data.getString("google.original_priority");
                            if (priority == null) {
                                priority = data.getString("google.priority");
                            }
                            if ("high".equals(priority)) {
                                highPriority = true;
                            }
                            FlutterFirebaseMessagingBackgroundService.enqueueMessageProcessing(context, intent, highPriority);
                        }
                    } finally {
                        // The pending broadcast result is finished in every case, including when
                        // storing or routing throws.
                        result.finish();
                    }
                    return;
                }
            case 12:
                {
                    Intent intent = (Intent) this.input;
                    TaskSource taskSource = (TaskSource) this.extra;
                    IntentProcessor processor = (IntentProcessor) this.target;
                    try {
                        processor.processIntent(intent);
                    } finally {
                        // The task source always gets a null result, even when processIntent
                        // throws; that exception still propagates out of run() after the result is
                        // set.
                        taskSource.setResult(null);
                    }
                    return;
                }
            case 13:
                {
                    ((OfflineManager) this.target).fileSource.deactivate();
                    OfflineManager.FileSourceCallback fileSourceCallback = (OfflineManager.FileSourceCallback) this.input;
                    if (fileSourceCallback != null) {
                        fileSourceCallback.onError((String) this.extra);
                    }
                    return;
                }
            case 14:
                {
                    OfflineManager offlineManager = (OfflineManager) this.target;
                    // Both the connectivity receiver and the file source for the manager's context
                    // are deactivated before the create-region callback reports its error.
                    ConnectivityReceiver.instance(offlineManager.context).deactivate();
                    FileSource.getInstance(offlineManager.context).deactivate();
                    ((CreateRegionCallback) this.input).onError((String) this.extra);
                    return;
                }
            case 15:
                {
                    OfflineManager offlineManager = (OfflineManager) this.target;
                    // Same deactivation as kind 14, followed by delivering the created region.
                    ConnectivityReceiver.instance(offlineManager.context).deactivate();
                    FileSource.getInstance(offlineManager.context).deactivate();
                    ((CreateRegionCallback) this.input).onCreate((OfflineRegion) this.extra);
                    return;
                }
            case 16:
                ((OfflineManager) this.target).fileSource.deactivate();
                ((OfflineCallback) this.input).onError((String) this.extra);
                return;
            case 17:
                ((OfflineManager) this.target).fileSource.deactivate();
                ((OfflineManager.ListOfflineRegionsCallback) this.input).onList((OfflineRegion[]) this.extra);
                return;
            case 18:
                ((OfflineManager) this.target).fileSource.deactivate();
                ((OfflineManager.ListOfflineRegionsCallback) this.input).onError((String) this.extra);
                return;
            case 19:
                ((OfflineManager) this.target).fileSource.deactivate();
                ((MergeRegionsCallback) this.input).onError((String) this.extra);
                return;
            case 20:
                ((OfflineManager) this.target).fileSource.deactivate();
                ((MergeRegionsCallback) this.input).onMerge((OfflineRegion[]) this.extra);
                return;
            case 21:
                ((OfflineManager) this.target).fileSource.deactivate();
                ((OfflineActionCallback) this.input).onError((String) this.extra);
                return;
            case 22:
                {
                    OfflineRegion offlineRegion = (OfflineRegion) this.target;
                    // The delete is reported as failed, so the region's deleted flag is cleared
                    // before its file source is deactivated and the error is delivered.
                    offlineRegion.isDeleted = false;
                    offlineRegion.fileSource.deactivate();
                    ((DeleteRegionCallback) this.input).onError((String) this.extra);
                    return;
                }
            case 23:
                ((OfflineRegion) this.target).fileSource.deactivate();
                ((RegionStatusCallback) this.input).onError((String) this.extra);
                return;
            case 24:
                ((OfflineRegion) this.target).fileSource.deactivate();
                ((RegionStatusCallback) this.input).onStatus((OfflineRegionStatus) this.extra);
                return;
            default:
                {
                    // Any unlisted kind stores this byte array as the region's metadata and passes
                    // the same array to the update callback in extra.
                    byte[] metadata = (byte[]) this.input;
                    ((OfflineRegion) this.target).metadata = metadata;
                    ((MetadataUpdateCallback) this.extra).onUpdate(metadata);
                    return;
                }
        }
    }
}
