package com.jalvovex.florasaini.videocall

/**
 * The dialog MyVideoCallRequestsActivity opens for one call request is the reschedule dialog: it
 * reschedules through the shared view model, whose result makes the activity dismiss it.
 */
typealias InnerContentDialog = RescheduleFragment
