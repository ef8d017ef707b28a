/*
 * Drives the Asimov configuration screen through CommandServiceHost: clicking a toggle starts a
 * service command, the service schedules a title-refresh alarm and shows a toast, and firing that
 * alarm updates the title. In the first test a stub content provider supplies the settings;
 * without it the settings query fails and the screen treats Asimov as enabled. The last test
 * covers WiMAX tree removal: the click deletes the file and offers a reboot dialog, confirming
 * writes a reboot request, and the dialog text changes while a WiMAX network is active.
 */
package com.pelvitec.asimov.config.activity;

import static com.pelvitec.asimov.config.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.preference.Preference;

import com.pelvitec.asimov.config.AsimovTestRunner;
import com.pelvitec.asimov.config.CommandServiceHost;
import com.pelvitec.asimov.config.StringResources;
import com.pelvitec.asimov.settings.AsimovSettingsStub;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(AsimovTestRunner.class)
public class AsimovConfigurationActivityTest {
   /**
    * JUnit builds a new test instance per method, so each test gets a fresh host with no
    * controller and no delivered intents.
    */
   final CommandServiceHost host = new CommandServiceHost();

   private static String title(AsimovConfigurationActivity screen, int keyResId) {
      // String.valueOf keeps a null title comparable.
      return String.valueOf(byKey(screen, keyResId).getTitle());
   }

   /** Clicks a toggle, delivers its command, then fires the title refresh that the service scheduled. */
   private void toggle(AsimovConfigurationActivity screen, int keyResId, String titleAction) {
      // The click starts a service intent, and deliverStarted hands it to the service.
      click(screen, byKey(screen, keyResId));
      host.deliverStarted();
      // Both the alarm and the toast must be present, since the service schedules the one and
      // shows the other separately.
      host.await("title refresh scheduled", () -> CommandServiceHost.alarm(titleAction) != null && ShadowToast.showedToast(text(StringResources.toastSettingChanged)));
      // Clearing toasts makes the next toggle's await wait for its own toast rather than this one.
      ShadowToast.reset();
      // Firing delivers the title-refresh action, which changes the title asynchronously; hence
      // the awaits that follow.
      host.fire(titleAction);
   }

   @Test
   public void togglesFlipTheSettingsAndTheTitlesFollow() {
      // Registers the stub under the authority the screen queries, so settings are read and
      // written through it.
      Robolectric.setupContentProvider(AsimovSettingsStub.class, "com.pelvitec.provider.asimov");
      AsimovConfigurationActivity screen = Robolectric.buildActivity(AsimovConfigurationActivity.class).setup().get();
      assertEquals(text(StringResources.titleAsimovEnabled), title(screen, StringResources.keyAsimovToggle));
      assertEquals(text(StringResources.titleCachingEnabled), title(screen, StringResources.keyCachingToggle));

      // Both flips of this toggle use the same action, since the alarm is found by its action.
      String asimovTitle = "com.pelvitec.asimov.config.ui.action.TITLE_CHANGE_ENABLE_ASIMOV";
      toggle(screen, StringResources.keyAsimovToggle, asimovTitle);
      host.await("asimov off", () -> text(StringResources.titleAsimovDisabled).equals(title(screen, StringResources.keyAsimovToggle)));
      // Flipping back restores the enabled title, so the setting toggles both ways.
      toggle(screen, StringResources.keyAsimovToggle, asimovTitle);
      host.await("asimov on", () -> text(StringResources.titleAsimovEnabled).equals(title(screen, StringResources.keyAsimovToggle)));

      toggle(screen, StringResources.keyCachingToggle, "com.pelvitec.asimov.config.ui.action.TITLE_CHANGE_ENABLE_CACHING");
      host.await("caching off", () -> text(StringResources.titleCachingDisabled).equals(title(screen, StringResources.keyCachingToggle)));
      // Changing caching left the Asimov title as it was.
      assertEquals(text(StringResources.titleAsimovEnabled), title(screen, StringResources.keyAsimovToggle));
   }

   @Test
   public void failedSettingsQueryReadsAsEnabled() {
      // No provider is registered here, so the settings query fails.
      AsimovConfigurationActivity screen = Robolectric.buildActivity(AsimovConfigurationActivity.class).setup().get();
      assertEquals(text(StringResources.titleAsimovEnabled), title(screen, StringResources.keyAsimovToggle));
      click(screen, byKey(screen, StringResources.keyAsimovToggle));
      host.deliverStarted();
      // Clicking an enabled toggle requests disabling by broadcast, which shows the failed query
      // was read as enabled.
      host.await("disable requested", () -> CommandServiceHost.broadcasts("com.pelvitec.asimov.ASIMOV_DISABLE") > 0);
   }

   @Test
   public void wimaxTreesAreRemovedAsRootAndRebootIsOffered() throws Exception {
      // A real path on the machine running the tests; its directory is created if missing.
      File tree = new File("/data/misc/wimax/x.tree.xml");
      tree.getParentFile().mkdirs();
      tree.createNewFile();
      File requests = new File("target/reboot-requests");
      // Deleted first so that a line left by an earlier run cannot satisfy the check below.
      requests.delete();
      AsimovConfigurationActivity screen = Robolectric.buildActivity(AsimovConfigurationActivity.class).setup().get();
      Preference trees = byTitle(screen, StringResources.titleRemoveWimaxTrees);

      click(screen, trees);
      // The tree is removed during the click itself, before the dialog is answered.
      assertFalse(tree.exists());
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals(text(StringResources.messageReboot), shadowOf(dialog).getMessage());
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      ShadowLooper.idleMainLooper();
      // The first recorded request line is "reboot ", with its trailing space.
      assertEquals("reboot ", new String(Files.readAllBytes(requests.toPath())).split("\n")[0]);

      click(screen, trees);
      // With the tree already gone, a second click opens no new dialog.
      assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

      // With a WiMAX network active, the click shows a different message.
      network(connected(ConnectivityManager.TYPE_WIMAX));
      click(screen, trees);
      assertEquals(text(StringResources.messageWimaxConnected), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
   }
}
