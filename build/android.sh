#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml). Unpacks the androidx AARs that
# maven-dependency-plugin copied (classes.jar into target/classes, test-only ones into
# target/test-classes), links src/main/res with the AARs' res through Debian's aapt
# (R classes and target/resources.ap_), and writes the config that Robolectric reads.
set -euo pipefail
framework_res="$1"
cd "$(dirname "$0")/.."
root="$PWD"
t="$root/target"
rm -rf "$t/aar/unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar/unpacked" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res_args=()
packages=()
for aar in "$t"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar/unpacked/$name"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$t/aar/main/$name.aar" ]; then out="$t/classes"; else out="$t/test-classes"; fi
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$out"
    fi
    [ "$out" = "$t/classes" ] || continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
        # Debian's aapt rejects the <id name="x"/> shorthand that some AARs use.
        find "$dir/res" -path '*/values*/*.xml' -exec \
            sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" -I "$framework_res" \
    -S "$root/src/main/res" "${res_args[@]}" \
    --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=notizen.bloc.notes.notas.notepad.notatnik.note
CONF
