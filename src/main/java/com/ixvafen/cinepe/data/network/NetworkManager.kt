/*
 * Builds a Retrofit service for the given interface type over an OkHttp client that adds headers
 * to each request and logs it. All work happens in init, and subclasses reach the service through
 * the protected mService. A pt-BR Accept-Language header goes on every request, and an
 * Access-Token header is added when a saved session has a non-empty token.
 */
package com.ixvafen.cinepe.data.network

import android.text.TextUtils

import com.ixvafen.cinepe.utils.PreferecesManager

import com.google.gson.Gson

import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

open class NetworkManager<T>(private val mServiceClass: Class<T>, private val mTokenEnabled: Boolean = false) {
    private val mBaseUrl: String = "https://inscricao.example/"
    protected var mService: T

    init {

        val headerInterceptor = Interceptor { chain ->
            val requestBuilder = chain.request().newBuilder()
                    .header(ACCEPT_LANGUAGE_HEADER, ACCEPT_LANGUAGE_TYPE_HEADER)

            // The session is read on every request rather than once at construction, so a token
            // saved after the service is built is still sent.
            val session = PreferecesManager.getSession()
            // A missing session or token leaves the Access-Token header off.
            val accessToken = session?.accessToken ?: ""

            if (!TextUtils.isEmpty(accessToken)) {
                requestBuilder.header(ACCESS_TOKEN_HEADER, accessToken)
            }
            chain.proceed(requestBuilder.build())
        }

        val loggingInterceptor = HttpLoggingInterceptor()
        // Request lines and response codes only: headers (the Access-Token) and bodies stay out
        // of the device log.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC

        // A server property that HttpUrl.parse cannot read adds no redirect interceptor.
        val httpClientBuilder = OkHttpClient.Builder()
        // With the server property set, every request goes to that address, path and query kept.
        System.getProperty(SERVER_PROPERTY)?.let { HttpUrl.parse(it) }?.let { server ->
            httpClientBuilder.addInterceptor { chain ->
                val url = chain.request().url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()
                chain.proceed(chain.request().newBuilder().url(url).build())
            }
        }
        // Header interceptor is added before the logger, so the logged request is the one sent.
        httpClientBuilder.addInterceptor(headerInterceptor)
        httpClientBuilder.addInterceptor(loggingInterceptor)

        val okHttpClient = httpClientBuilder
                .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS).build()

        // Retrofit rejects a base URL whose path does not end in a slash, so mBaseUrl's trailing
        // slash must stay.
        val retrofit = Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .client(okHttpClient)
                .build()

        mService = retrofit.create(mServiceClass)

    }

    companion object {

        const val SERVER_PROPERTY = "cinepe.server"
        internal val ACCESS_TOKEN_HEADER = "Access-Token"
        internal val ACCEPT_LANGUAGE_HEADER = "Accept-Language"
        internal val ACCEPT_LANGUAGE_TYPE_HEADER = "pt-BR"

        /**
         * In seconds, and used for both the connect and read timeouts.
         */
        val CONNECTION_TIMEOUT = 45L
    }
}
