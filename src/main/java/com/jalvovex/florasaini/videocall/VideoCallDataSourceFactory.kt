/*
 * Builds a new VideoCallDataSource each time Paging asks for one and posts it through
 * dataSourceLiveData. Observers can then reach the current source's state and time LiveData after
 * every invalidation.
 */
package com.jalvovex.florasaini.videocall

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.jalvovex.florasaini.models.ContentDetailsPojo

class VideoCallDataSourceFactory : DataSource.Factory<Long, ContentDetailsPojo>() {

    val dataSourceLiveData = MutableLiveData<VideoCallDataSource>()
    private lateinit var  vcRequestDataSource: VideoCallDataSource

    // Creates a fresh data source and publishes it to observers
    override fun create(): DataSource<Long, ContentDetailsPojo> {
        vcRequestDataSource = VideoCallDataSource()
        dataSourceLiveData.postValue(vcRequestDataSource)
        return vcRequestDataSource
    }

    /**
     * Returns the same object as the public dataSourceLiveData field.
     */
    fun getSourceLiveData(): MutableLiveData<VideoCallDataSource> {
        return dataSourceLiveData
    }

}
