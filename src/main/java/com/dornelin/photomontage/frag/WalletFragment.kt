/*
 * Inflates the wallet layout and, once the view exists, posts an empty request to the server's
 * wallet path. The reply's balance string is written into tv_balance when it arrives, and the
 * layout's own text stays until then.
 */
package com.dornelin.photomontage.frag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dornelin.photomontage.R
import com.dornelin.photomontage.manphoto.helper.AppConfig

/** The signed-in user's wallet balance from the rewards server. */
class WalletFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_wallet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppConfig.request(requireContext(), "wallet", emptyMap()) { reply ->
            view.findViewById<TextView>(R.id.tv_balance).text = "Balance: " + reply.getString("balance") + " points"
        }
    }
}
