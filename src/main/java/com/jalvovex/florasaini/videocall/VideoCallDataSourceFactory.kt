package com.jalvovex.florasaini.videocall

import androidx.lifecycle.t
import androidx.paging.d
import com.jalvovex.florasaini.models.ContentDetailsPojo

class VideoCallDataSourceFactory : d.a_2<Long, ContentDetailsPojo>() {

    val dataSourceLiveData = t<VideoCallDataSource>()
    private lateinit var  vcRequestDataSource: VideoCallDataSource

    // Creates a fresh data source and publishes it to observers
    override fun a(): d<Long, ContentDetailsPojo> {
        // Each call makes a new source. The field and dataSourceLiveData always point to the most
        // recent one.
        vcRequestDataSource = VideoCallDataSource()
        dataSourceLiveData.a(vcRequestDataSource)
        return vcRequestDataSource
    }

    fun getSourceLiveData(): t<VideoCallDataSource> {
        return dataSourceLiveData
    }

}
