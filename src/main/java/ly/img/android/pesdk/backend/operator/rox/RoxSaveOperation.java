package ly.img.android.pesdk.backend.operator.rox;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import core.AppContextProvider;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import ly.img.android.pesdk.backend.model.constant.ExportFormat;
import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import metadata.MetadataContainer;
import render.dirtyflags.RoxOperation;
import rendering.RenderAnswer;
import rendering.RenderOutput;
import rendering.RenderRequest;
import rendering.RequestBuilder;

/**
 * The last operation of the export chain: it asks the chain for the cropped image at full size
 * (within the maximum texture size), reads it back, encodes it in the export format, keeps the
 * source's EXIF data when the settings say so, writes it to the output Uri and finishes the export.
 * While the source is not fully rendered yet it asks for another frame.
 */
public class RoxSaveOperation extends RoxOperation {

    public static final Companion Companion = new Companion();

    private static volatile boolean paused = false;

    @Override
    public float getEstimatedMemoryConsumptionFactor() {
        return 1f;
    }

    @Override
    public void setup() {
    }

    @Override
    public void doOperation(RenderRequest requested, RenderOutput output) {
        EditorSaveState saveState = getStateHandler().getStateModel(EditorSaveState.class);
        if (requested.isPreviewMode() || !saveState.isExporting()) {
            return;
        }
        if (paused) {
            flagAsDirty();
            return;
        }
        FloatRect cropRect = getStateHandler().getStateModel(TransformSettings.class).getCropRect(FloatRect.obtain());
        float longestSide = Math.max(cropRect.width(), cropRect.height());
        float scale = longestSide > 0 ? Math.min(1f, GlTexture.Companion.getMaxTextureSize() / longestSide) : 1f;
        RequestBuilder request = RequestBuilder.create().withRegion(cropRect).withScale(scale).setPreviewMode(false);
        cropRect.recycle();
        RenderAnswer answer = requestSourceAnswer(request);
        request.close();
        if (!answer.isDone()) {
            answer.close();
            flagAsDirty();
            return;
        }
        Bitmap result = answer.asBitmap();
        answer.close();
        try {
            write(result, saveState);
        } catch (IOException e) {
            throw new IllegalStateException("Can't write the export to " + saveState.getOutputUri(), e);
        } finally {
            result.recycle();
        }
        getStateHandler().getStateModel(ProgressState.class).updateExportProgress(1, 1, 1);
        saveState.finishExport();
    }

    private void write(Bitmap result, EditorSaveState saveState) throws IOException {
        PhotoEditorSaveSettings saveSettings = getStateHandler().getStateModel(PhotoEditorSaveSettings.class);
        boolean png = saveState.resolveSaveMode() == ExportFormat.IMAGE_PNG;
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        result.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, saveSettings.getJpegQuality(), encoded);

        ContentResolver resolver = AppContextProvider.getAppContext().getContentResolver();
        Uri source = getStateHandler().getStateModel(LoadSettings.class).getSource();
        MetadataContainer exif = saveSettings.getExifMode();
        try (OutputStream out = resolver.openOutputStream(saveState.getOutputUri())) {
            InputStream sourceStream = png || exif == null || source == null ? null : resolver.openInputStream(source);
            if (sourceStream != null) {
                try (InputStream in = sourceStream) {
                    exif.writeTo(in, new ByteArrayInputStream(encoded.toByteArray()), out, true);
                }
            } else {
                encoded.writeTo(out);
            }
        }
    }

    /**
     * Holds exports back while the editor is in the background.
     */
    public static final class Companion {
        private Companion() {
        }

        public void pauseExport() {
            paused = true;
        }

        public void resumeExport() {
            paused = false;
        }
    }
}
