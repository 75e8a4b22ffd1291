package com.prirovik.camerafilter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the camera's external (OES) texture over the whole viewport through a colour matrix.
 * The matrix has 4 rows (red, green, blue, alpha out) of 5 numbers (red, green, blue, alpha in,
 * then an offset in 0-255 units), as android.graphics.ColorMatrix takes it. The GL program is made
 * at the first draw in the context current then; release() frees it in that same context.
 */
public abstract class FilterRenderer {
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "uniform mat4 uColorMatrix;\n" +
            "uniform vec4 uColorOffset;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(sTexture, vTexCoord);\n" +
            "    gl_FragColor = clamp(uColorMatrix * color + uColorOffset, 0.0, 1.0);\n" +
            "}\n";

    /** x, y, s, t of a strip of two triangles that fills the viewport. */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };
    private static final int STRIDE = 4 * 4;

    /** Column-major, as glUniformMatrix4fv takes it. */
    private final float[] colorMatrix = new float[16];
    private final float[] colorOffset = new float[4];
    private FloatBuffer quad;
    private int program;
    private int positionLocation;
    private int texCoordLocation;
    private int texMatrixLocation;
    private int colorMatrixLocation;
    private int colorOffsetLocation;

    /**
     * @param matrix the 20 numbers of the colour matrix, row by row
     */
    protected FilterRenderer(float[] matrix) {
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                colorMatrix[column * 4 + row] = matrix[row * 5 + column];
            }
            colorOffset[row] = matrix[row * 5 + 4] / 255f;
        }
    }

    /**
     * @param texture   an external (OES) texture name
     * @param texMatrix the texture's transform from SurfaceTexture.getTransformMatrix
     */
    public void draw(int texture, float[] texMatrix) {
        if (program == 0) {
            createProgram();
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
        GLES20.glUniformMatrix4fv(colorMatrixLocation, 1, false, colorMatrix, 0);
        GLES20.glUniform4fv(colorOffsetLocation, 1, colorOffset, 0);
        quad.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, STRIDE, quad);
        GLES20.glEnableVertexAttribArray(positionLocation);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, STRIDE, quad);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    private void createProgram() {
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD);
        int vertexShader = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        int id = GLES20.glCreateProgram();
        GLES20.glAttachShader(id, vertexShader);
        GLES20.glAttachShader(id, fragmentShader);
        GLES20.glLinkProgram(id);
        // The program keeps the shaders it needs.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] status = new int[1];
        GLES20.glGetProgramiv(id, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(id);
            GLES20.glDeleteProgram(id);
            throw new IllegalStateException("Could not link the filter program: " + log);
        }
        program = id;
        positionLocation = GLES20.glGetAttribLocation(id, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(id, "aTexCoord");
        texMatrixLocation = GLES20.glGetUniformLocation(id, "uTexMatrix");
        colorMatrixLocation = GLES20.glGetUniformLocation(id, "uColorMatrix");
        colorOffsetLocation = GLES20.glGetUniformLocation(id, "uColorOffset");
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("Could not compile a filter shader: " + log);
        }
        return shader;
    }
}
