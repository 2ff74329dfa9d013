/*
 * Lets the user place icons from a side drawer over a photo, then composes the result and uploads
 * it. onCreate decodes the photo from the file path passed under argument "x", and onCreateView
 * wires the image, canvas, buttons and drawer. On the first visit it also starts a touch-driven
 * tutorial. Saving asks for consent, shows a waiting dialog that cannot be cancelled, and composes
 * the image once. It then uploads it with this fragment as listener. The result callbacks move to
 * the UI thread, close the waiting dialog and show either a success dialog or a shared retry
 * dialog.
 */
package de.solvador.expo.photowall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.solvador.expo.MainActivity;
import de.solvador.expo.R;
import de.solvador.expo.customviews.DraggableItemsImageView;
import de.solvador.expo.customviews.TutorialView;
import de.solvador.expo.network.ImageUploadRequest;
import de.solvador.expo.network.ServerRequest;
import de.solvador.expo.network.ServerRequestListener;
import de.solvador.expo.utils.Tools;

import java.util.ArrayList;

import org.json.JSONObject;

public class PhotoWallEditFragment extends Fragment implements ServerRequestListener, TutorialView.TutorialViewListener {
    public static final String BACKSTACK_TAG = "photowall_edit";    // Tag, um Fragment im Backstack zu finden

    private DraggableItemsImageView mDragView;  // Canvas
    private ImageView mImageView;               // Bild auf das im Canvas gedrawt werden soll
    private Bitmap mPhotoBitmap;                // Bild hinter mImageView
    /**
     * Set on the first save only and reused by every later save, so a retry uploads exactly the
     * image composed the first time.
     */
    private Bitmap composedBitmap = null;       // Zusammengesetztes Bild, fertig vom Canvas gedrawt

    /**
     * Created in savePhoto and set back to null by whichever result callback closes it, so each
     * callback checks it first.
     */
    private AlertDialog loadingDialog = null;   // Dialog der angezeigt wird, während das Bild auf den Server geladen wird

    private TutorialView mTutorialView;         // Zeigt den Touorial Dialog

    private DrawerLayout mDrawerLayout;         // Slide out menu
    private ListView mDrawerList;               // Liste mit Action/Icons

    // ***
    //   Inflates das Fragement
    // ***
    //
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photowall_edit_fragment, container, false);

        mTutorialView = (TutorialView) rootView.findViewById(R.id.tutorialView);

        // ***
        //   Bild und Canvas
        // ***
        //
        mImageView = (ImageView) rootView.findViewById(R.id.imageView);
        // onCreate runs before onCreateView, so the decoded bitmap is already available here; it
        // is null if the file could not be decoded.
        mImageView.setImageBitmap(mPhotoBitmap);
        mDragView = (DraggableItemsImageView) rootView.findViewById(R.id.dragView);

        // ***
        //   Buttons
        // ***
        //
        rootView.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitPopup();
            }
        });

        rootView.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressedSave();
            }
        });


        // ***
        //   Drawer
        // ***
        //
        mDrawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) rootView.findViewById(R.id.photowall_icons_drawer);

        mDrawerList.setAdapter(new PhotoWallEditIconsAdapter(getActivity()));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter shows icon resource index position + 1, so the same shift keeps
                    // the placed item equal to the tapped icon; tapping the first row (position 0)
                    // adds item 1.
                    mDragView.addItem(position + 1);
                    mDrawerLayout.closeDrawers();
                }
        });
        rootView.findViewById(R.id.buttonAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(mDrawerList);
            }
        });

        // ***
        //   Tutorial
        // ***
        //
        SharedPreferences prefs = getActivity().getSharedPreferences("ideenexpo", getActivity().MODE_PRIVATE);
        // The flag stays false until onTutorialDismissed stores true, so the tutorial is set up on
        // every visit until it has been finished once.
        if (!prefs.getBoolean("tutorial_photowall", false)) {
            // Gesperrt nur fürs Tutorial, das ihn am Ende wieder freigibt
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            mTutorialView.clear();
            // The second argument is the tutorial step each info view belongs to: steps 0, 1, 3
            // and 5 get one text each, step 7 gets an image and a text, and steps 2, 4 and 6 get
            // none.
            mTutorialView.addInfoView(rootView.findViewById(R.id.tutorialText1), 0);
            mTutorialView.addInfoView(rootView.findViewById(R.id.tutorialText2), 1);
            mTutorialView.addInfoView(rootView.findViewById(R.id.tutorialText3), 3);
            mTutorialView.addInfoView(rootView.findViewById(R.id.tutorialText4), 5);
            mTutorialView.addInfoView(rootView.findViewById(R.id.tutorialImage5), 7);
            mTutorialView.addInfoView(rootView.findViewById(R.id.tutorialText5), 7);

            // While the tutorial runs, touches on the canvas also move it forward: step 1 advances
            // on finger down and step 2 on finger up. Returning false leaves the event to the
            // canvas, so dragging still works.
            mDragView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int step = mTutorialView.getStep();
                    if (step == 1) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mTutorialView.nextStep();
                        }
                    } else if (step == 2) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            mTutorialView.nextStep();
                        }
                    }
                    return false;
                }
            });

            mTutorialView.setTutorialViewListener(this);
            // showTutorial reads the tutorial view's width and height, which are only set after
            // layout, so it runs 100 ms later instead of straight away.
            mTutorialView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTutorial();
                }
            }, 100);
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The caller must pass the image file path in the arguments under key "x".
        String pathToImage = args.getString("x");
        mPhotoBitmap = BitmapFactory.decodeFile(pathToImage, null);
    }

    // ***
    //   Deaktiviere den Drawer (Seitenleiste)
    // ***
    //
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).lockDrawer();
    }

    // ***
    //   Aktiviere den Drawer wieder
    // ***
    //
    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).unlockDrawer();
    }


    // ***
    //   Pop Up: Willst du das Foto wirklich verwerfen?
    // ***
    //
    public void showExitPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Möchtest du das Foto wirklich verwerfen?");
        builder.setNegativeButton("Abbrechen", null);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MainActivity) getActivity()).goBack();
            }
        });
        builder.create().show();
    }

    // ***
    //   Behandle den Klick auf Speichern: Einverständnis zum Hochladen abfragen
    // ***
    //
    public void pressedSave() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Hiermit bin ich einverstanden, dass das/die Foto/s auf die Beispielmesse-Website hochgeladen und veröffentlicht wird/werden.");
        builder.setNegativeButton("Abbrechen", null);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uploading starts only after the user accepts the consent text; Cancel closes the
                // dialog and nothing is sent.
                savePhoto();
            }
        });
        builder.create().show();
    }

    // ***
    //   Komponiere das Bild aus Canvas und Bild zusammen und lade es auf den Server
    // ***
    //
    private void savePhoto()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Bitte warten");
        builder.setMessage("Das Bild wird zur Überprüfung an den Server gesendet.");
        // The dialog cannot be cancelled, so it stays on screen until one of the result callbacks
        // dismisses it.
        builder.setCancelable(false);
        loadingDialog = builder.create();
        loadingDialog.show();

        // Composing again on a retry is skipped, because the cached bitmap is kept after a failed
        // upload.
        if (composedBitmap == null) {
            // Erzeuge ein neues Bitmap
            composedBitmap = mDragView.compose(mPhotoBitmap);
        }

        ImageUploadRequest request = new ImageUploadRequest();
        // The listener must be set before uploadFile, because all results of the request arrive
        // through the callbacks of this fragment.
        request.mListener = this;
        request.uploadFile("test.png", composedBitmap);
    }

    // ***
    //   Keine Internet Verbindung: Nochmal versuchen? oder nicht?
    // ***
    //
    @Override
    public void requestOffline(ServerRequest request) {
        // Serves as the single error path: requestFailed and a non-"ok" answer in requestSuccess
        // both end up here. The UI work is posted with runOnUiThread, so the callback may come
        // from any thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle("Upload");
                builder.setMessage("Das Foto konnte nicht an den Server übermittelt werden.");
                builder.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel pops the back stack and leaves the editor, dropping the edited
                        // photo.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
                builder.setPositiveButton("Wiederholen", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A retry goes through pressedSave again, so the consent dialog is shown
                        // before every new attempt.
                        pressedSave();
                    }
                });
                builder.create().show();
            }
        });
    }

    @Override
    public void requestFailed(ServerRequest request) {
        // A failed request gets the same retry dialog as a missing connection.
        requestOffline(request);
    }

    // ***
    //   Erfolg! Bild wurde gesendet.
    // ***
    //
    @Override
    public void requestSuccess(ServerRequest request, JSONObject response) {
        try {
            // Only a "status" of "ok", in any letter case, counts as success. For example
            // {"status":"OK"} shows the success dialog. {"status":"error"} reaches requestFailed
            // below, and so does {}, because the missing key throws and the empty catch swallows
            // it.
            if (response.getString("status").equalsIgnoreCase("ok")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(false);
                        builder.setTitle("Upload");
                        builder.setMessage("Das Foto wurde zur Überprüfung an den Server geschickt.\nNach erfolgreicher Prüfung steht das Foto in der FotoBox zur Verfügung.");
                        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        });
                        builder.create().show();
                    }
                });
                // Returning here keeps the success path from also reaching requestFailed at the
                // end.
                return;
            }
        } catch (Exception e) {
        }
        requestFailed(request);
    }

    // ***
    //   Tutorial
    // ***

    // ***
    //   Zeige Tutorial
    // ***
    //
    private void showTutorial() {
        // radius is twice size, so the second value passed for step 0 is size + radius, three
        // times size. Step 1 uses half the tutorial view's width and height with dragRadius.
        int size = Tools.dp(40, getActivity());
        int radius = size*2;
        int dragRadius = Tools.dp(100, getActivity());

        mTutorialView.addFocus(size, size + radius, size, 0);
        mTutorialView.addFocus(mTutorialView.getWidth()/2, mTutorialView.getHeight()/2, dragRadius, 1);
        // Steps 2, 4 and 6 each focus the whole tutorial view. Steps 3 and 5 get their focus later
        // in onInterceptTouchEvent, once the placed icon's position is known.
        mTutorialView.addFocusForView(mTutorialView, 0, 2);
        mTutorialView.addFocusForView(mTutorialView, 0, 4);
        mTutorialView.addFocusForView(mTutorialView, 0, 6);
        mTutorialView.setVisibility(View.VISIBLE);
    }

    // ***
    //   Lister für's Tutorial:
    // ***
    //   Bei Schritt 1 ein Icon per Klick hinzufügen und den Drawer offen sperren.
    //
    @Override
    public void onTutorialStepChanged(int step) {
        if (step == 1) {
            int to_perform = 1;
            // Clicking adapter position 1 runs the item listener from onCreateView, so it adds
            // item 2 and closes the drawers. The lock mode on the next line then holds the drawer
            // open for this step.
            mDrawerList.performItemClick(mDrawerList, to_perform, mDrawerList.getAdapter().getItemId(to_perform));
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        }
    }

    // ***
    //   Lister für's Tutorial:
    // ***
    //   User hat Tutorial beendet... Merke das für's nächste mal.
    //
    @Override
    public void onTutorialDismissed() {
        SharedPreferences prefs = getActivity().getSharedPreferences("ideenexpo", getActivity().MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("tutorial_photowall", true);
        // commit writes the flag at once, so the next onCreateView sees true and skips the
        // tutorial setup.
        editor.commit();

        // Releases the drawer lock set in onCreateView and at step 1, so the drawer works normally
        // after the tutorial.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    // ***
    //   Lister für's Tutorial:
    // ***
    //   Aufgaben prüfen
    //
    @Override
    public boolean onInterceptTouchEvent(TutorialView tutorialView, MotionEvent event, int step) {
        if (step == 1 && event.getAction() == MotionEvent.ACTION_DOWN) {
            // User ha auf das + gedrückt => weiter im Tutorial
            mTutorialView.nextStep();
        } else if (step == 2 && event.getAction() == MotionEvent.ACTION_UP) {
            // User hat ein Icon auf das Canvas gebracht.
            int dragRadius = Tools.dp(100, getActivity());
            // Only the first placed icon is used; its position becomes the centre of the step 3
            // focus.
            ArrayList<DraggableItemsImageView.DraggableImage> draggables = mDragView.getDraggables();
            if (draggables.size() > 0) {
                mTutorialView.addFocus((int) draggables.get(0).x, (int) draggables.get(0).y, dragRadius, 3);
                // Example: with the icon at y = 200 and a tutorial view 1000 pixels high, 200 <
                // 500, so the step 3 text is aligned to the bottom, away from the icon.
                if (draggables.get(0).y < mTutorialView.getHeight()/2) {
                    // Das Icon ist in der oberen hälfte der Zeichenfläche
                    TextView textView = (TextView) mTutorialView.findViewById(R.id.tutorialText3);
                    textView.setGravity(Gravity.BOTTOM);
                }
                mTutorialView.nextStep();
            }
        } else if (step == 3 && event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2) {
            // User dreht das Bild mit 2 Fingern.
            mTutorialView.nextStep();
        } else if (step == 4 && event.getAction() == MotionEvent.ACTION_UP) {
            // User hat das Icon losgelassen.
            int dragRadius = Tools.dp(100, getActivity());
            // Same as at step 2, but the focus and the text alignment are for step 5.
            ArrayList<DraggableItemsImageView.DraggableImage> draggables = mDragView.getDraggables();
            if (draggables.size() > 0) {
                mTutorialView.addFocus((int) draggables.get(0).x, (int) draggables.get(0).y, dragRadius, 5);
                if (draggables.get(0).y < mTutorialView.getHeight()/2) {
                    // Das Icon ist in der oberen hälfte der Zeichenfläche
                    TextView textView = (TextView) mTutorialView.findViewById(R.id.tutorialText4);
                    textView.setGravity(Gravity.BOTTOM);
                }
                mTutorialView.nextStep();
            }
        } else if (step == 5 && event.getAction() == MotionEvent.ACTION_UP && mDragView.isShowingControls()) {
            // Drag View zeigt die Controls an.
            mTutorialView.nextStep();
        } else if (step == 6 && event.getAction() == MotionEvent.ACTION_DOWN) {
            // User tippt irgendwo anders ... TutorialView dismissen.
            mTutorialView.nextStep();
        }

        // During steps 1 to 6 every event is passed to the canvas by hand and then consumed here,
        // so the user works on the canvas through the tutorial overlay. Long clicks are cancelled
        // in every step except 5, the step that waits for isShowingControls. Steps 0 and 7 return
        // false and leave the event to the tutorial view.
        if (step > 0 && step < 7) {
            mDragView.onTouchEvent(event);
            if (step != 5) {
                mDragView.cancelLongClick();
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean onTutorialShouldTouchOutsideFocusAreas(TutorialView tutorialView, int step) {
        // Only step 7, the last one set up in onCreateView, allows touches outside the focus
        // areas.
        if (step == 7) {
            return true;
        }
        return false;
    }
}
