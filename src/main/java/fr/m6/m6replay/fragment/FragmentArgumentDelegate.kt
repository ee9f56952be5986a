package fr.m6.m6replay.fragment

import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A fragment property kept in the fragment's arguments under the property's name, so it
 * survives the fragment being recreated. Setting it creates the arguments if there are none.
 */
class FragmentArgumentDelegate<T : Parcelable> : ReadWriteProperty<Fragment, T?> {

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T? =
            thisRef.arguments?.getParcelable(property.name)

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T?) {
        val arguments = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        arguments.putParcelable(property.name, value)
    }
}
