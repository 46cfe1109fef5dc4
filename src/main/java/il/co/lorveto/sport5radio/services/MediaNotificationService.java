/*
 * Keeps a foreground media-control notification in step with the player held by MediaManager.
 * Started intents from the notification's buttons are forwarded to MediaManager in handleCommand.
 * The service then re-enters the foreground with the notification for the current mode. Local
 * broadcasts on the player state and action keys reach handleBroadcast, which redraws the
 * notification or stops the service. buildNotification assembles a RemoteViews layout with click,
 * close and play/pause pending intents plus the title and image from MediaManager. It uses the
 * platform builder and a channel on API 26 and up, and NotificationCompat below. Every post,
 * update and cancel uses notification id 1.
 */
package il.co.lorveto.sport5radio.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import il.co.lorveto.sport5radio.R;
import il.co.lorveto.sport5radio.activities.MainActivity;
import il.co.lorveto.sport5radio.media.MediaManager;
import il.co.lorveto.sport5radio.utilities.Constants;

public class MediaNotificationService extends Service
{
    public static final String MODE_PLAY = "MODE_PLAY";
    public static final String MODE_PAUSE = "MODE_PAUSE";
    public static final String MODE_PREPARING = "MODE_PREPARING";
    public static final String KEY_STATUS_BAR_CLICKED = "STATUS_BAR_CLICKED";
    /**
     * The mode names the button drawn, not the player state; it is reused by every
     * startForeground. setModePlay and setModePause store it, but the preparing broadcast does
     * not, so a later start command redraws the last play/pause mode.
     */
    private String notificationType = MODE_PREPARING;
    private BroadcastReceiver mLocalBroadcastStateReceiver;
    private BroadcastReceiver mBroadcastActionReceiver;
    private MediaManager mMediaManager;
    private NotificationManager mNotificationManager;
    Drawable mPauseDrawable, mPlayDrawable;

    @Override
    public IBinder onBind( Intent intent )
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        mMediaManager = MediaManager.getInstance();
        mNotificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );

        mLocalBroadcastStateReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive( Context context, Intent intent )
            {
                handleBroadcast( intent );
            }
        };

        mBroadcastActionReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive( Context context, Intent intent )
            {
                handleBroadcast( intent );
            }
        };

        // Both receivers run handleBroadcast; the filter action strings double as the extra keys
        // that handleBroadcast reads, and only in-process broadcasts arrive through
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance( MediaNotificationService.this ).registerReceiver( mLocalBroadcastStateReceiver, new IntentFilter( Constants.KEY_BROADCAST_PLAYER_STATE ) );
        LocalBroadcastManager.getInstance( MediaNotificationService.this ).registerReceiver( mBroadcastActionReceiver, new IntentFilter( Constants.KEY_BROADCAST_PLAYER_ACTION ) );
        
    }

    @SuppressWarnings( "deprecation" )
    void initResources()
    {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            mPlayDrawable = getResources().getDrawable( R.drawable.play_red, getTheme() );
            mPauseDrawable = getResources().getDrawable( R.drawable.pause_red, getTheme() );
        }
        else
        {
            mPlayDrawable = getResources().getDrawable( R.drawable.play_red );
            mPauseDrawable = getResources().getDrawable( R.drawable.pause_red );
        }
    }

    @Override
    public boolean onUnbind( Intent intent )
    {
        unregisterReceivers();

        return super.onUnbind( intent );
    }

    /**
     * The service is only started, never bound, so the receivers are removed when it stops.
     */
    @Override
    public void onDestroy()
    {
        unregisterReceivers();

        super.onDestroy();
    }

    private void unregisterReceivers()
    {
        LocalBroadcastManager.getInstance( MediaNotificationService.this ).unregisterReceiver( mLocalBroadcastStateReceiver );
        LocalBroadcastManager.getInstance( MediaNotificationService.this ).unregisterReceiver( mBroadcastActionReceiver );
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId )
    {
        // The button's command is forwarded to the player first. Then each start, including every
        // tap on a notification button, re-posts the notification as foreground under id 1. A null
        // intent is tolerated because handleCommand returns early on it.
        handleCommand( intent );

        startForeground( 1, buildNotification( notificationType ) );
        return super.onStartCommand( intent, flags, startId );
    }

    @Override
    public void onTaskRemoved( Intent rootIntent )
    {
        // Only the notification is cancelled here; no stop of the service or player is requested.
        closeNotification();
    }

    private void handleBroadcast( Intent intent )
    {
        if( intent == null || intent.getAction() == null )
            return;
        
        // The action-key extra wins. If it is absent, the state-key extra is used, so an intent
        // from either filter can carry either extra.
        String actionName = intent.getStringExtra( Constants.KEY_BROADCAST_PLAYER_ACTION );
        
        if( actionName == null )
        {
            actionName = intent.getStringExtra( Constants.KEY_BROADCAST_PLAYER_STATE );
        }

        if( actionName == null )
            return;

        // Matching ignores case. Preparing redraws without touching notificationType, close or
        // stop ends the service, and play or pause swaps the button. Any other value is ignored.
        if( actionName.equalsIgnoreCase( Constants.STATE_PREPARING ) )
        {
            Notification notification = buildNotification( MODE_PREPARING );
            
            if( notification != null )
            {
                mNotificationManager.notify( 1, notification );
            }
        }
        else if( actionName.equalsIgnoreCase( Constants.ACTION_CLOSE_SERVICE ) || actionName.equalsIgnoreCase( Constants.ACTION_STOP ) )
        {
            finishService();
        }
        else if( actionName.equalsIgnoreCase( Constants.ACTION_PLAY ) )
        {
            setModePlay();
        }
        else if( actionName.equalsIgnoreCase( Constants.ACTION_PAUSE ) )
        {
            setModePause();
        }
    }

    /**
     * Handles intents sent by the notification's own pending intents. The preparing-mode button
     * carries no action, so tapping it only re-posts the notification without reaching the player.
     */
    private void handleCommand( Intent intent )
    {
        if( intent == null || intent.getAction() == null )
            return;
        
        String action = intent.getAction();

        if( action.equalsIgnoreCase( Constants.ACTION_PLAY ) )
        {
            mMediaManager.eventPlay();
        }
        else if( action.equalsIgnoreCase( Constants.ACTION_PAUSE ) )
        {
            mMediaManager.eventPause();
        }
        else if( action.equalsIgnoreCase( Constants.ACTION_STOP ) || action.equalsIgnoreCase( Constants.ACTION_CLOSE_SERVICE ) )
        {
            mMediaManager.statusBarStop();
        }
    }

    private void finishService()
    {
        // Stopping leads to onDestroy, which unregisters both broadcast receivers.
        Intent stopIntent = new Intent( getApplicationContext(), MediaNotificationService.class );
        stopService( stopIntent );
    }
    
    @SuppressWarnings("deprecation")
	private Notification buildNotification( String pMode )
    {
        
        RemoteViews remoteView = new RemoteViews( getPackageName(), R.layout.service_custom_notification_layout_new );
        Object notificationBuilder;
        
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
        {
            // API 26 and up need a channel whose id matches the one given to the builder. Calling
            // createNotificationChannel again with the same id on every build does not create a
            // second channel.
            Notification.Builder builder =  new Notification.Builder( this, "radio_channel_id" );
            builder.setCategory( Notification.CATEGORY_SERVICE );
            builder.setOnlyAlertOnce( true );
            
            String name = "radio_channel";
            String description = "radio_channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel( "radio_channel_id", name, importance );
            channel.setDescription( description );
            channel.enableVibration( false );
            mNotificationManager.createNotificationChannel( channel );
            
            notificationBuilder = builder;
            
            // Both branches run the same steps in the same order; each helper takes the builder as
            // an Object and checks which builder type it holds.
            createClickIntent( notificationBuilder );
            createStopIntent( notificationBuilder, remoteView );
            configurePlayPause( pMode, remoteView );
            configureNotificationParams( notificationBuilder );
            configureNotificationData( remoteView );
            
            builder.setCustomContentView( remoteView );
            
            return builder.build();
        }
        
        // Below API 26 no channel exists, so the deprecated single-argument compat builder is
        // used, with default lights instead of channel settings.
        NotificationCompat.Builder builder =  new NotificationCompat.Builder(this);
        notificationBuilder = builder;
        
        builder.setOnlyAlertOnce( true );
        builder.setDefaults( NotificationCompat.DEFAULT_LIGHTS );
        
        createClickIntent( notificationBuilder );
        createStopIntent( notificationBuilder, remoteView );
        configurePlayPause( pMode, remoteView );
        configureNotificationParams( notificationBuilder );
        configureNotificationData( remoteView );
        
        builder.setCustomContentView( remoteView );
          
        return builder.build();
    }
    
    private void createClickIntent( Object notificationBuilder )
    {
        Intent intent = new Intent( MediaNotificationService.this, MainActivity.class );
        intent.setAction( Intent.ACTION_MAIN );
        intent.addCategory( Intent.CATEGORY_LAUNCHER );
        // This replaces the ACTION_MAIN set above, so MainActivity receives KEY_STATUS_BAR_CLICKED
        // with the launcher category.
        intent.setAction( KEY_STATUS_BAR_CLICKED );
        PendingIntent clickIntent = PendingIntent.getActivity( this, 0, intent, 0 );
        
        if( notificationBuilder instanceof Notification.Builder )
        {
            ( (Notification.Builder) notificationBuilder ).setContentIntent( clickIntent );
        }
        else if( notificationBuilder instanceof NotificationCompat.Builder )
        {
            ( (NotificationCompat.Builder) notificationBuilder ).setContentIntent( clickIntent );
        }
    }
    
    /**
     * One pending intent serves both the close button and the delete intent. Either one restarts
     * this service with ACTION_CLOSE_SERVICE, which handleCommand turns into statusBarStop.
     */
    private void createStopIntent( Object notificationBuilder, RemoteViews remoteView ) 
    {
        Intent stopIntent = new Intent(getApplicationContext(), MediaNotificationService.class);
        stopIntent.setAction( Constants.ACTION_CLOSE_SERVICE );
        // Request code 1 is shared with the play/pause intents; they differ only by action, which
        // is enough for the system to keep them as separate pending intents. Flags 0 reuse an
        // existing match.
        PendingIntent pendingStopIntent = PendingIntent.getService(getApplicationContext(), 1, stopIntent, 0);
        remoteView.setOnClickPendingIntent( R.id.statusBarMediaBtnClose, pendingStopIntent );
        
        if( notificationBuilder instanceof Notification.Builder )
        {
            ( (Notification.Builder) notificationBuilder ).setDeleteIntent( pendingStopIntent );
        }
        else if( notificationBuilder instanceof NotificationCompat.Builder )
        {
            ( (NotificationCompat.Builder) notificationBuilder ).setDeleteIntent( pendingStopIntent );
        }
    }

    /**
     * MODE_PLAY draws the play icon and sends ACTION_PLAY; MODE_PAUSE draws pause and sends
     * ACTION_PAUSE. MODE_PREPARING leaves the icon as laid out and sends no action. Any other mode
     * leaves the button untouched.
     */
    private void configurePlayPause( String pMode, RemoteViews pContentViews )
    {
        Intent playIntent = new Intent(getApplicationContext(), MediaNotificationService.class);
        
        if( pMode.equals( MODE_PLAY ) )
        {
            playIntent.setAction( Constants.ACTION_PLAY );
            pContentViews.setImageViewResource( R.id.statusBarMediaButtonPlayPause, R.drawable.btn_play_white );
            pContentViews.setViewVisibility( R.id.statusBarMediaButtonPlayPause, View.VISIBLE );
            pContentViews.setOnClickPendingIntent( R.id.statusBarMediaButtonPlayPause, PendingIntent.getService(getApplicationContext(), 1, playIntent, 0) );
        }
        else if( pMode.equals( MODE_PAUSE ) )
        {
            playIntent.setAction( Constants.ACTION_PAUSE );
            pContentViews.setImageViewResource( R.id.statusBarMediaButtonPlayPause, R.drawable.btn_pause_white );
            pContentViews.setViewVisibility( R.id.statusBarMediaButtonPlayPause, View.VISIBLE );
            pContentViews.setOnClickPendingIntent( R.id.statusBarMediaButtonPlayPause, PendingIntent.getService(getApplicationContext(), 1, playIntent, 0) );
        }
        else if( pMode.equals( MODE_PREPARING ) )
        {
            playIntent.setAction( null );
            pContentViews.setViewVisibility( R.id.statusBarMediaButtonPlayPause, View.VISIBLE );
            pContentViews.setOnClickPendingIntent( R.id.statusBarMediaButtonPlayPause, PendingIntent.getService(getApplicationContext(), 1, playIntent, 0) );
        }
    }

    /**
     * The same three settings go on whichever builder type was passed: ongoing, no timestamp, and
     * the status-bar icon.
     */
    private void configureNotificationParams( Object notificationBuilder )
    {
        if( notificationBuilder instanceof Notification.Builder )
        {
            ( (Notification.Builder) notificationBuilder ).setOngoing( true );
            ( (Notification.Builder) notificationBuilder ).setShowWhen( false );
            ( (Notification.Builder) notificationBuilder ).setSmallIcon( R.drawable.status_bar_icon );
        }
        else if( notificationBuilder instanceof NotificationCompat.Builder )
        {
            ( (NotificationCompat.Builder) notificationBuilder ).setOngoing( true );
            ( (NotificationCompat.Builder) notificationBuilder ).setShowWhen( false );
            ( (NotificationCompat.Builder) notificationBuilder ).setSmallIcon( R.drawable.status_bar_icon );
        }
    }

    /**
     * Live content shows the title in the live text view and hides the regular one with GONE;
     * otherwise the reverse. Below Lollipop the visible text is forced to white.
     */
    private void configureNotificationData( RemoteViews pContentViews )
    {
        Bitmap b = mMediaManager.getMediaImageBitmap();
        String mediaTitle = mMediaManager.getMediaTitle();
        
        pContentViews.setImageViewBitmap( R.id.statusBarMediaImage, b );
        
        if( mMediaManager.isContentLive() )
        {
            pContentViews.setViewVisibility( R.id.statusBarMediaLiveContentDescription, View.VISIBLE );
            pContentViews.setViewVisibility( R.id.statusBarMediaDescription, View.GONE );
            pContentViews.setTextViewText( R.id.statusBarMediaLiveContentDescription, mediaTitle );
            
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP )
                pContentViews.setTextColor( R.id.statusBarMediaLiveContentDescription, Color.WHITE );
        }
        else
        {
            pContentViews.setViewVisibility( R.id.statusBarMediaDescription, View.VISIBLE );
            pContentViews.setViewVisibility( R.id.statusBarMediaLiveContentDescription, View.GONE );
            pContentViews.setTextViewText( R.id.statusBarMediaDescription, mediaTitle );
            
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP )
                pContentViews.setTextColor( R.id.statusBarMediaDescription, Color.WHITE );
        }
    }

    /**
     * After a pause the notification must offer resume, so it draws MODE_PLAY. For example, a
     * pause broadcast stores MODE_PLAY, and the next startForeground still shows the play button.
     */
    private void setModePause()
    {
        notificationType = MODE_PLAY;
        Notification notification = buildNotification( MODE_PLAY );
        
        if( notification != null )
        {
            mNotificationManager.notify( 1, notification );
        }
    }

    /**
     * The mirror of setModePause: while playing, the pause button is drawn and stored for later
     * start commands.
     */
    private void setModePlay()
    {
        notificationType = MODE_PAUSE;
        Notification notification = buildNotification( MODE_PAUSE );
        
        if( notification != null )
        {
            mNotificationManager.notify( 1, notification );
        }
    }
    
    private void closeNotification()
    {
        // Same id 1 used by startForeground and every notify, so this removes the media
        // notification.
        mNotificationManager.cancel( 1 );
    }


}
