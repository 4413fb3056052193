/*
 * Shows a floating action menu for an incoming-letter detail once its detail data has loaded. The
 * caller owns all the state passed in: the loaded response, the role string, the user's disposisi
 * record, and two boolean flags that this code only flips and never reads for its own layout. A
 * collapsed button expands into a column of item buttons stacked above a close button. The
 * document item starts PDFWebViewActivity, and the role and disposisi status decide which other
 * items appear.
 */
package com.example.suradi.ui.surat_masuk

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.example.suradi.R
import com.example.suradi.model.DetailSuratMasukResponse
import com.example.suradi.model.Disposisi

/**
 * Takes State holders rather than plain values, so reading them inside Content makes the
 * composable recompose when the caller changes them.
 */
class DetailSuratMasukActionButtons(
    private val suratMasuk: State<DetailSuratMasukResponse?>,
    private val context: Context,
    private val role: String,
    private val showDisposisi: MutableState<Boolean>,
    private val showSelesai: MutableState<Boolean>,
    private val disposisiUser: MutableState<Disposisi?>,
) {
    @Composable
    fun Content() {
        // Until the detail response arrives nothing is drawn, so the document item never opens the
        // viewer without data.
        if (suratMasuk.value != null) {
            // rememberSaveable keeps the expanded or collapsed choice across recomposition and
            // configuration changes such as rotation. It starts collapsed.
            var expandActionButtons by rememberSaveable {
                mutableStateOf(false)
            }
            // The navigation-bar inset padding keeps the bottom button above the system navigation
            // bar. End alignment lines the items up on the right, over the toggle button.
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.End,
                modifier = Modifier
                    .padding(
                        WindowInsets.navigationBars.asPaddingValues()
                    )
            ) {
                // The close button is placed last in the column, so the expanded items stack above
                // it.
                if (expandActionButtons) {
                    // The title and url_file extras come from the current response. Either one is
                    // null if that field is null.
                    ItemActionButton(
                        text = "Baca Dokumen",
                        iconRes = painterResource(id = R.drawable.article),
                        onClick = {
                            val intent = Intent(
                                context,
                                PDFWebViewActivity::class.java
                            )
                            intent.putExtra("title", suratMasuk.value?.noAgenda)
                            intent.putExtra("url_file", suratMasuk.value?.file)
                            context.startActivity(intent)
                        }
                    )
                    // Only the exact string "Admin" hides both action items. Any other role,
                    // including a different letter case, shows them.
                    if(role != "Admin"){
                        // Because of the safe call, a null disposisi record gives null, which is
                        // not equal to 2, so the item shows. It is hidden only when the status is
                        // exactly 2.
                        if(disposisiUser.value?.statusDisposisi != 2){
                            ItemActionButton(
                                text = "Disposisi",
                                iconRes = painterResource(id = R.drawable.outgoing_mail),
                                onClick = {
                                    showDisposisi.value = !showDisposisi.value
                                }
                            )
                        }
                        // The same null rule applies here: a status of 1 hides this item. A status
                        // of 2 shows only Selesai, 1 shows only Disposisi, and null or any other
                        // value shows both.
                        if(disposisiUser.value?.statusDisposisi != 1){
                            ItemActionButton(
                                text = "Selesai",
                                iconRes = painterResource(id = R.drawable.check),
                                onClick = {
                                    showSelesai.value = !showSelesai.value
                                }
                            )
                        }
                    }
                    // In the expanded state the toggle button uses the custom colour and the Close
                    // icon. Tapping it flips the flag back, which collapses the menu.
                    FloatingActionButton(
                        shape = CircleShape,
                        containerColor = colorResource(R.color.colorCustomColor2),
                        contentColor = colorResource(R.color.md_theme_onPrimary),
                        onClick = {
                            expandActionButtons = !expandActionButtons
                        }
                    ) {
                        Icon(
                            Icons.Filled.Close,
                            contentDescription = null
                        )
                    }
                } else {
                    // In the collapsed state the toggle button uses the primary colour and the
                    // Apps icon. Tapping it expands the menu.
                    FloatingActionButton(
                        shape = CircleShape,
                        containerColor = colorResource(R.color.md_theme_primary),
                        contentColor = colorResource(R.color.md_theme_onPrimary),
                        onClick = {
                            expandActionButtons = !expandActionButtons
                        }
                    ) {
                        Icon(
                            Icons.Filled.Apps,
                            contentDescription = null
                        )
                    }
                }
            }
        }
    }
}
