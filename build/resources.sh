#!/usr/bin/env bash
# Puts each unpacked AAR's classes on the class path and links the app's res/ with every AAR's res/ through Debian's aapt:
# R.java for the app and each library package, and the binary resource package that Robolectric reads.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for file in $t/aar-files/*.aar; do
    name=$(basename "$file" .aar)
    aar=$t/aars/$name
    rm -rf "$aar" && mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
    dest=$t/classes
    [ "$name" = androidx.test.monitor ] && dest=$t/test-classes
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$dest" -x 'META-INF/*' >/dev/null 2>&1 || true
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        find "$aar/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
        # the old support libraries' resources clash with androidx's; their code reads the same names through their R
        [[ $name == com.android.support.* ]] || res+=(-S "$aar/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
    -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
