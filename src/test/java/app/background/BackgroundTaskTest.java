/*
 * Robolectric tests that drive BackgroundTask through its constructor forms, most ending in a kind
 * number, and check each outcome through recorded callbacks, futures, stores and flags. The class
 * implements every callback interface itself, so each callback appends its argument to received
 * and tests compare that list in order. Tasks that Android code runs on the main thread are queued
 * by post and run by idling the main looper. Static state the code touches is set up or cleared
 * inside the test that uses it.
 */
package app.background;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.*;
import android.os.Process;
import androidx.lifecycle.*;
import androidx.lifecycle.Observer;
import backends.TransportBackend;
import cct.CctBackend;
import config.CaptureOptions;
import controls.*;
import coreplugin.InitializeResponse;
import datacollection.DataCollectionConfig;
import dispatch.EntryDispatcher;
import emoji.BackgroundLoader;
import firebase.*;
import futures.Completer;
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;
import java.io.ByteArrayOutputStream;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;
import messaging.*;
import messagingplugin.MessageLiveData;
import options.OptionsControl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.android.net.ConnectivityReceiver;
import org.maplibre.android.offline.*;
import org.robolectric.*;
import persistence.EventStore;
import regions.*;
import sources.*;
import store.MessageStore;
import support.LoaderCallback;
import tasks.TaskSource;
import transport.*;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest implements CreateRegionCallback, DeleteRegionCallback, MergeRegionsCallback, MetadataUpdateCallback,
        OfflineActionCallback, OfflineCallback, RegionStatusCallback, OfflineManager.FileSourceCallback, OfflineManager.ListOfflineRegionsCallback, LoaderCallback {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so this list starts empty each time.
     */
    private final List<Object> received = new ArrayList<>();

    /** Posts the tasks to the main looper, as their callers do, and runs them. */
    private static void post(Runnable... tasks) {
        // Posting every task before idling keeps their order; idle then runs them, plus anything
        // they post, on the test thread before returning.
        Handler handler = new Handler(Looper.getMainLooper());
        for (Runnable task : tasks) {
            handler.post(task);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Throwable failure(Future<?> future) {
        // Requires get to fail and returns the exact throwable the future was completed with, so
        // tests can use assertSame.
        return assertThrows(ExecutionException.class, future::get).getCause();
    }

    @Test
    public void schedulesDecoratedEventsInTurn() {
        EventStore store = new EventStore();
        EventScheduler scheduler = new EventScheduler(Map.of("cct", new CctBackend()), store);
        for (String payload : List.of("first", "second")) {
            new BackgroundTask(scheduler, new TransportContext("cct"), received::add, new TransportEvent(payload, Map.of("id", payload))).run();
        }
        List<TransportEvent> events = store.events.get("cct");
        // Arrays.asList is used because List.of rejects null; the callback is expected to get null
        // once per stored event.
        assertEquals(Arrays.asList(null, null), received);
        assertEquals(List.of("first", "second"), events.stream().map(event -> event.payload).toList());
        for (TransportEvent event : events) {
            // The id entry survives and CctBackend's three keys are added; the sdk-version literal
            // must equal Build.VERSION.SDK_INT at the SDK level this test runs at.
            assertEquals(Map.of("id", event.payload, "sdk-version", "35", "model", Build.MODEL, "manufacturer", Build.MANUFACTURER), event.metadata);
        }
    }

    @Test
    public void eventForUnregisteredOrOtherBackendIsLoggedAndNotStored() {
        // LOGGER is static, so a StreamHandler captures its output into a buffer, is flushed
        // before reading, and is removed so other tests do not write into it.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
        EventScheduler.LOGGER.addHandler(handler);
        EventStore store = new EventStore();
        EventScheduler scheduler = new EventScheduler(Map.of("other", (TransportBackend) event -> event), store);
        TransportEvent event = new TransportEvent("payload", Map.of());
        new BackgroundTask(scheduler, new TransportContext("missing"), received::add, event).run();
        new BackgroundTask(scheduler, new TransportContext("other"), received::add, event).run();
        handler.flush();
        EventScheduler.LOGGER.removeHandler(handler);
        assertTrue(store.events.isEmpty());
        assertTrue(log.toString().contains("Transport backend 'missing' is not registered"));
        assertTrue(log.toString().contains("Error scheduling event"));
        // The unregistered name is reported as an IllegalArgumentException with this message, the
        // registered other backend as a ClassCastException; neither event is stored.
        assertEquals("Transport backend 'missing' is not registered", ((IllegalArgumentException) received.get(0)).getMessage());
        assertTrue(received.get(1) instanceof ClassCastException);
    }

    /** Answers with the query it was given, then a second row. */
    public static final class FontProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The first row echoes the selection and first selection argument the loader sent; the
            // second row must be ignored since only the first row is read.
            MatrixCursor cursor = new MatrixCursor(new String[] {"selection", "query"});
            cursor.addRow(new Object[] {selection, selectionArgs[0]});
            cursor.addRow(new Object[] {"second", "row"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Runs the font load on its executor; returns what the callback got once the executor is shut down. */
    private Object loadFont() throws Exception {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        executor.execute(new BackgroundTask(new BackgroundLoader(context), this, executor, 1));
        // awaitTermination returns true only once the executor is shut down and idle, so this
        // waits up to five seconds for the load to report and shut it down.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        return received.get(0);
    }

    @Override
    public void onLoaded(ContentValues metadata) {
        received.add(metadata);
    }

    @Override
    public void onFailed(Throwable throwable) {
        received.add(throwable);
    }

    @Test
    public void fontLoadFailsWithoutProvider() throws Exception {
        assertEquals("EmojiCompat font provider not available on this device.", ((Throwable) loadFont()).getMessage());
    }

    @Test
    public void fontLoadGivesProvidersFirstRow() throws Exception {
        ComponentName provider = new ComponentName(context, FontProvider.class);
        // Registers FontProvider under authority fonts with a filter for the action
        // DefaultConfigFactory queries, and creating it lets queries to that authority reach
        // FontProvider.query.
        shadowOf(context.getPackageManager()).addProviderIfNotPresent(provider).authority = "fonts";
        shadowOf(context.getPackageManager()).addIntentFilterForProvider(provider, new IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"));
        Robolectric.buildContentProvider(FontProvider.class).create();
        ContentValues metadata = (ContentValues) loadFont();
        // The echoed columns match the selection and argument FontMetadataLoader passes.
        assertEquals("query = ?", metadata.getAsString("selection"));
        assertEquals("emojicompat-emoji-font", metadata.getAsString("query"));
    }

    @Test
    public void deliversSourceListOrError() {
        ResultHolder listed = new ResultHolder(new Completer());
        ResultHolder failed = new ResultHolder(new Completer());
        List<String> list = List.of("source");
        Exception error = new Exception("no sources");
        // Kind 2 completes the holder's completer with the list when the error is null, and fails
        // it with that error otherwise.
        post(new BackgroundTask(null, listed, list, 2), new BackgroundTask(error, failed, list, 2));
        assertSame(list, listed.completer.getNow(null));
        assertSame(error, failure(failed.completer));
    }

    @Test
    public void attachesObserverToFirstSourceWithId() {
        // Each live data starts with a value, so an observer attached to one receives it at once;
        // received shows which was observed.
        LiveData<Object> a = new MutableLiveData<>("to a");
        LiveData<Object> b = new MutableLiveData<>("to b");
        LiveData<Object> laterB = new MutableLiveData<>("to later b");
        ArrayList<SourceInfo> sources = new ArrayList<>(List.of(new SourceInfo("a", a), new SourceInfo("b", b), new SourceInfo("b", laterB)));
        Observer<Object> observer = received::add;
        // Two sources share id b and only the first one's value is expected; id none matches
        // nothing.
        post(new BackgroundTask(sources, observer, "b", 3), new BackgroundTask(sources, observer, "none", 3));
        assertEquals(List.of("to b"), received);
    }

    @Test
    public void runsFirstRunnableOnlyWhileControlIsActive() {
        CaptureControl capture = new CaptureControl(null);
        OptionsControl options = new OptionsControl(null);
        Runnable first = () -> received.add("first");
        Runnable second = () -> received.add("second");
        BackgroundTask captureTask = new BackgroundTask(capture, first, second, 4);
        // Each control's task runs first while that control is active and second otherwise.
        BackgroundTask optionsTask = new BackgroundTask(options, first, second, 8);
        capture.active = true;
        post(captureTask, optionsTask);
        capture.active = false;
        options.active = true;
        post(captureTask, optionsTask);
        // Round one has capture active, giving first then second; round two flips both flags,
        // giving second then first.
        assertEquals(List.of("first", "second", "second", "first"), received);
    }

    @Test
    public void controlsApplyOptionsThroughDelegate() {
        CaptureOptions options = new CaptureOptions();
        RuntimeException refused = new IllegalStateException("refused");
        OptionsDelegate applying = received::add;
        OptionsDelegate refusing = applied -> {
            throw refused;
        };
        Completer[] completers = {new Completer(), new Completer(), new Completer(), new Completer()};
        // The completer ends with null when the delegate applies the options and fails with the
        // delegate's own exception when it throws.
        post(new BackgroundTask(new CaptureControl(applying), options, completers[0]),
                new BackgroundTask(new OptionsControl(applying), options, completers[1]),
                new BackgroundTask(new CaptureControl(refusing), options, completers[2]),
                new BackgroundTask(new OptionsControl(refusing), options, completers[3]));
        assertEquals(List.of(options, options), received);
        // getNow returns the fallback only while incomplete, so assertNull proves completion with
        // null.
        assertNull(completers[0].getNow("pending"));
        assertNull(completers[1].getNow("pending"));
        assertSame(refused, failure(completers[2]));
        assertSame(refused, failure(completers[3]));
    }

    @Test
    public void dispatchesEntryToSubscriber() {
        Map.Entry<String, String> entry = Map.entry("key", "value");
        post(new BackgroundTask(new EntryDispatcher(), (Subscriber) received::add, entry, 6));
        assertEquals(List.of(entry), received);
    }

    /**
     * A new AppHandle per test, so marking it deleted in one test does not leak into another.
     */
    private final AppHandle app = new AppHandle("app", new AppOptions("key", "id", "project"), new DataCollectionConfig(true));

    @Test
    public void initializesAppWithPluginConstants() throws Exception {
        // The plugin registry is static, so it is filled for this run and cleared before the
        // assertions.
        FlutterFirebasePluginRegistry.plugins.put("messaging", plugin -> Map.of("app", plugin.name));
        TaskSource task = new TaskSource();
        new BackgroundTask(app, task, null, 9).run();
        FlutterFirebasePluginRegistry.plugins.clear();
        InitializeResponse response = (InitializeResponse) task.get();
        assertEquals("app", response.name);
        // applicationId id arrives as appId through CorePlugin's mapping, and pluginConstants
        // holds, under the registry key, the map its entry built from the app.
        assertEquals(List.of("key", "id", "project"), List.of(response.options.apiKey, response.options.appId, response.options.projectId));
        assertTrue(response.isAutomaticDataCollectionEnabled);
        assertEquals(Map.of("messaging", Map.of("app", "app")), response.pluginConstants);
    }

    @Test
    public void setsAutoInitAndReportsFlagReadBack() throws Exception {
        TaskSource task = new TaskSource();
        // Kind 10 completes the task with the map's enabled value under isAutoInitEnabled.
        new BackgroundTask(null, Map.of("enabled", false), task, 10).run();
        assertEquals(Map.of("isAutoInitEnabled", false), task.get());
    }

    @Test
    public void firebaseTasksFailForDeletedAppOrMissingFlag() {
        // A deleted app must fail kind 9 with IllegalStateException, and a map without enabled
        // must fail kind 10 with NullPointerException, both through the task.
        app.deleted.set(true);
        TaskSource initialize = new TaskSource();
        TaskSource autoInit = new TaskSource();
        new BackgroundTask(app, initialize, null, 9).run();
        new BackgroundTask(null, Map.of(), autoInit, 10).run();
        assertTrue(failure(initialize) instanceof IllegalStateException);
        assertTrue(failure(autoInit) instanceof NullPointerException);
    }

    private static IncomingMessage message(String... entries) {
        Bundle data = new Bundle();
        // Entries alternate key and value, so the count must be even or entries[i + 1] runs past
        // the end.
        for (int i = 0; i < entries.length; i += 2) {
            data.putString(entries[i], entries[i + 1]);
        }
        return new IncomingMessage(data);
    }

    /** Handles the messages with this process at the given importance; each pending result must end finished. */
    private void handleMessages(int importance, IncomingMessage... messages) {
        // Lists this process, matched by pid, at the given importance in the shadow
        // ActivityManager.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        info.importance = importance;
        shadowOf(context.getSystemService(ActivityManager.class)).setProcesses(List.of(info));
        MessageStore.getInstance().messages.clear();
        for (IncomingMessage message : messages) {
            // The shadow's future completes only when the pending result is finished, which every
            // message must do.
            BroadcastReceiver.PendingResult result = new BroadcastReceiver.PendingResult(0, null, null, 0, false, false, null, 0, 0);
            // Each message is posted and run on its own, which also keeps LiveData from merging
            // two posts into one.
            post(new BackgroundTask(message, context, result, 11));
            assertTrue(shadowOf(result).getFuture().isDone());
        }
        // In both callers m1 is the only message with a gcm.notification entry, and it is the only
        // id expected in the store.
        assertEquals(List.of("m1"), new ArrayList<>(MessageStore.getInstance().messages.keySet()));
    }

    @Test
    public void foregroundMessageIsStoredAndPosted() {
        MessageLiveData.instance = new MessageLiveData();
        MessageLiveData.instance.observeForever(received::add);
        IncomingMessage shown = message("google.message_id", "m1", "gcm.notification.title", "Hi");
        IncomingMessage silent = message("google.message_id", "m2");
        handleMessages(IMPORTANCE_FOREGROUND, shown, silent);
        // In the foreground with the keyguard unlocked, both messages are posted in order, with or
        // without a notification.
        assertEquals(List.of(shown, silent), received);
    }

    @Test
    public void backgroundMessageIsQueuedWithItsPriority() {
        FlutterFirebaseMessagingBackgroundService.queue.clear();
        // A locked keyguard puts even a foreground process in the background.
        shadowOf(context.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // Expected priority: google.original_priority decides when present (m1 high though
        // priority is normal, m2 normal though priority is high), otherwise google.priority does
        // (m3 high).
        handleMessages(IMPORTANCE_FOREGROUND,
                message("google.message_id", "m1", "gcm.notification.title", "Hi", "google.original_priority", "high", "google.priority", "normal"),
                message("google.message_id", "m2", "google.original_priority", "normal", "google.priority", "high"),
                message("google.message_id", "m3", "google.priority", "high"));
        List<String> queued = new ArrayList<>();
        FlutterFirebaseMessagingBackgroundService.queue.forEach((intent, highPriority) -> {
            assertEquals(FlutterFirebaseMessagingBackgroundService.class.getName(), intent.getComponent().getClassName());
            byte[] bytes = intent.getByteArrayExtra("notification");
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end, so it is reset to zero before the
            // bundle is read.
            parcel.setDataPosition(0);
            queued.add(parcel.readBundle().getString("google.message_id") + "=" + highPriority);
        });
        assertEquals(List.of("m1=true", "m2=false", "m3=true"), queued);
    }

    @Test
    public void intentTaskCompletesEvenWhenProcessorThrows() {
        Intent intent = new Intent("process");
        TaskSource task = new TaskSource();
        IntentProcessor failing = processed -> {
            received.add(processed);
            throw new IllegalStateException("failed");
        };
        // The processor's exception escapes run, yet the processor saw the intent and the task was
        // already completed with null.
        assertThrows(IllegalStateException.class, new BackgroundTask(failing, intent, task, 12)::run);
        assertEquals(List.of(intent), received);
        assertNull(task.getNow("pending"));
    }

    // The callbacks record what they receive.
    @Override
    public void onCreate(OfflineRegion region) {
        received.add(region);
    }

    @Override
    public void onError(String error) {
        received.add(error);
    }

    @Override
    public void onMerge(OfflineRegion[] regions) {
        received.add(regions);
    }

    @Override
    public void onUpdate(byte[] metadata) {
        received.add(metadata);
    }

    @Override
    public void onStatus(OfflineRegionStatus status) {
        received.add(status);
    }

    @Override
    public void onList(OfflineRegion[] regions) {
        received.add(regions);
    }

    @Test
    public void deliversOfflineResultsAndDeactivatesSources() {
        OfflineManager manager = new OfflineManager(context);
        ConnectivityReceiver receiver = ConnectivityReceiver.instance(context);
        OfflineRegion region = new OfflineRegion(manager.fileSource, new byte[] {1});
        // isDeleted starts true and metadata starts as {1}, so the final assertions show the kinds
        // clearing the flag and replacing the metadata.
        region.isDeleted = true;
        OfflineRegion[] regions = {region};
        byte[] metadata = {2};
        // values[kind - 13] is what each kind from 13 to 25 is expected to hand to one of this
        // class's callbacks, so received must end equal to the array.
        Object[] values = {"13", "14", region, "16", regions, "18", "19", regions, "21", "22", "23", new OfflineRegionStatus(), metadata};
        for (int kind = 13; kind <= 25; kind++) {
            manager.fileSource.active = true;
            receiver.active = true;
            // Kinds below 22 act on the manager and 22 to 24 on the region, each with this as
            // callback; kind 25 takes the region, the metadata and this.
            post(kind == 25 ? new BackgroundTask(region, metadata, this, kind)
                    : new BackgroundTask(kind < 22 ? manager : region, this, values[kind - 13], kind));
            // Both flags are reset before every kind; all kinds but 25 leave the file source
            // inactive, and only 14 and 15 also deactivate the receiver.
            assertEquals(kind < 25, !manager.fileSource.active);
            assertEquals(kind == 14 || kind == 15, !receiver.active);
        }
        // Kind 13 with a null callback must not fail and must add nothing, which the exact
        // comparison below confirms.
        post(new BackgroundTask(manager, null, "no callback", 13));
        assertEquals(Arrays.asList(values), received);
        assertFalse(region.isDeleted);
        assertSame(metadata, region.metadata);
    }
}
