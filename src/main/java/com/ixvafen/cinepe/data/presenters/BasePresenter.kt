/*
 * Holds the bound view only through a WeakReference and keeps the application context, so
 * presenters don't keep an activity alive, and getViewRef returns null once the view is unbound or
 * collected.
 */
package com.ixvafen.cinepe.data.presenters

import android.content.Context
import java.lang.ref.WeakReference

abstract class BasePresenter<V>(context: Context) {

    protected var view: WeakReference<V>? = null
    protected val mContext: Context = context.applicationContext

    fun bindView(view: V){
        this.view = WeakReference(view)
    }

    fun unbindView(){
        view = null
    }

    fun getViewRef(): V?{
        return view?.get()
    }

}
