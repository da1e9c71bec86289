package com.jalvovex.florasaini.utils

/**
 * State of a load: the same states as [TaskStatus].
 */
typealias LoadStatus = TaskStatus
