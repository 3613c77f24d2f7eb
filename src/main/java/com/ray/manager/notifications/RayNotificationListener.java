package com.ray.manager.notifications;

import android.service.notification.NotificationListenerService;

/**
 * The app's entry in the phone's notification access, which WhatsApp set-up asks the user to
 * enable. It takes nothing: notifications are captured by RayNotificationService.
 */
public class RayNotificationListener extends NotificationListenerService {
}
