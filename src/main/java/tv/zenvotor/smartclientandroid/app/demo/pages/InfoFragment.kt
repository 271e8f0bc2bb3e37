/*
 * Shows version details on an info page. After the layout is inflated, onViewCreated fills four
 * text views: fixed app and SDK version strings, the core version pulled from a bundled script
 * asset, and an OMID version string looked up in a Koin container. When the view is torn down, the
 * hosting activity's menu item type is cleared.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import org.koin.core.qualifier.named

import tv.zenvotor.smartclientandroid.app.demo.R
import tv.zenvotor.smartclientandroid.app.demo.TopLevel
import tv.zenvotor.smartclientandroid.app.demo.utils.readAsset
import tv.zenvotor.smartclientandroid.lib.di.ConstantsDi

class InfoFragment : Fragment() {


	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		return inflater.inflate(R.layout.fragment_info, container, false)!!
	}

	override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
		super.onViewCreated(v, savedInstanceState)

		requireView().findViewById<TextView>(R.id.appVersionNumText).text = "2.2.2"
		requireView().findViewById<TextView>(R.id.sdkNumText).text = "2.2.2"
		// If the context is null or readAsset yields null, the core version view keeps whatever
		// text the layout gave it.
		context?.readAsset("smartclientcore.min.js")?.apply {
			// the core version is read from the bundled script
			requireView().findViewById<TextView>(R.id.javascriptNumText).text =
				Regex("serviceVersion:\"(.*?)\"")
					.find(this)?.groupValues?.getOrNull(1)
					?: getString(R.string.couldNotIdentifyCoreVersion)
		}
		// A new ConstantsDi is built here, and its Koin is asked for the String bound under the
		// OMID_VERSION name.
		requireView().findViewById<TextView>(R.id.omidNumText).text =
			ConstantsDi().koin.get<String>(
				qualifier = named("OMID_VERSION"),
				parameters = null
			)
	}

	/**
	 * The menu item type is cleared only when the host is a TopLevel; for any other activity the
	 * safe cast yields null and nothing is set.
	 */
	override fun onDestroyView() {
		(activity as? TopLevel)?.menuItemType = null
		super.onDestroyView()
	}
}
