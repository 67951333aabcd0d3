/*
 * Builds the Retrofit client for the backend API, with an OkHttp interceptor that every call
 * passes through. The interceptor adds a bearer token when one is stored, logs each URL, and on a
 * 401 clears the saved profile and, given an activity, sends the user to login. For requests whose
 * first path segment is page, it reparses the body so the JSON string under content also appears
 * as an object under data.
 */
@file:JvmName("GboxApiKt")

package com.eldavia.Util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.google.gson.GsonBuilder
import com.eldavia.Activities.LoginActivity
import com.eldavia.Activities.MainActivity
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * JvmOverloads lets Java callers pass only a context; with no activity a 401 still clears the
 * session but shows nothing.
 */
@JvmOverloads
fun buildGboxApi(context: Context, activity: Activity? = null): GboxApi {
    // The base URL is the eldavia.server system property when set, else the built-in default; Gson
    // is lenient, and connect and read each allow 90 seconds.
    return Retrofit.Builder()
        .baseUrl(System.getProperty("eldavia.server", "https://api.app-backend.example/"))
        .addConverterFactory(
            GsonConverterFactory.create(
                GsonBuilder().setLenient().create()
            )
        )
        .client(
            OkHttpClient.Builder()
                .readTimeout(90, TimeUnit.SECONDS)
                .connectTimeout(90, TimeUnit.SECONDS)
                .addInterceptor(
                    object : Interceptor {
                        override fun intercept(chain: Interceptor.Chain): Response? {
                            // A manager is made and the token fetched on each request rather than
                            // once when the client is built.
                            val profileSharedPreferencesManager = ProfileSharedPreferencesManager(context)
                            val token = profileSharedPreferencesManager.getTOKEN()
                            val request = if (token.isEmpty())
                                chain.request()?.newBuilder()?.build()
                            else
                                chain.request()?.newBuilder()
                                    ?.addHeader("Authorization", "Bearer $token")?.build()
                            var response = chain.proceed(request)
                            val httpUrl = response?.request()?.url()
                            Log.e("GboxApi", httpUrl.toString())
                            val code = response?.code()
                            if (code == 401) {
                                profileSharedPreferencesManager.clearSavedData()
                                // The interceptor may run on a background thread, so the toast and
                                // navigation are posted to the UI thread; the 401 response itself
                                // is still returned to the caller.
                                activity?.runOnUiThread {
                                    Toast.makeText(activity.applicationContext, "Your last session is expired. Please login.", Toast.LENGTH_SHORT).show()
                                    val intent = Intent(activity, LoginActivity::class.java)
                                    intent.putExtra("NEXT_CLASS", MainActivity::class.java.canonicalName)
                                    // These flags start login in a fresh task and drop the
                                    // existing back stack, so back does not return to the expired
                                    // screens.
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    activity.startActivity(intent)
                                }
                            } else {
                                val list = response?.request()?.url()?.pathSegments()
                                if (list?.get(0) == "page") {
                                    // Example: a body whose content is the string {"a":1} goes out
                                    // with content unchanged and a new key data holding the object
                                    // {"a":1}.
                                    val string = response?.body()?.string()
                                    if (!string.isNullOrBlank()) {
                                        try {
                                            // the page content arrives as a JSON string; expose it parsed under "data"
                                            val jsonObject = JSONObject(string)
                                            jsonObject.put(
                                                "data",
                                                JSONObject(jsonObject.getString("content"))
                                            )
                                            val contentType = response?.body()?.contentType()

                                            Log.e("jsonObject", jsonObject.toString())

                                            // string() consumed the original body, which OkHttp
                                            // can read only once, so a new body with the same
                                            // content type must be built.
                                            val responseBody =
                                                ResponseBody.create(contentType, jsonObject.toString())
                                            response = response?.newBuilder()?.body(responseBody)?.build()
                                        } catch (e: JSONException) {
                                            // no page in it (no JSON body, or "content" absent, null
                                            // or no JSON object): the body goes on as it came, without "data"
                                            response = response?.newBuilder()?.body(ResponseBody.create(response?.body()?.contentType(), string))?.build()
                                        }
                                    }
                                }
                            }

                            return response
                        }

                    }
                )
                .build()
        )
        .build()
        .create(GboxApi::class.java)
}
