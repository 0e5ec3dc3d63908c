#version 150

uniform sampler2D DiffuseSampler;
uniform float RedAmount;
uniform float GrayAmount;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec4 color = texture(DiffuseSampler, texCoord);
    // Red flash: pull the image toward red.
    vec3 tinted = mix(color.rgb, vec3(color.r * 0.6 + 0.4, color.g * 0.2, color.b * 0.2), RedAmount);
    // Grey fade: pull toward the luminance.
    float gray = dot(tinted, vec3(0.299, 0.587, 0.114));
    fragColor = vec4(mix(tinted, vec3(gray), GrayAmount), color.a);
}
