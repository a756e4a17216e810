#!/usr/bin/env python3
"""Rewrites the compiler plugin's excludes in pom.xml: every file of src/main/java that does not
compile (alone or through a file that does not) is listed; every file that compiles is not.
Run from the project's root after `mvn generate-sources` (it needs the AAR classes and R).
--dry: write nothing; --show PREFIX: print the first pass's errors of files under PREFIX."""
import glob, os, re, subprocess, sys, tempfile

root = os.getcwd()
dry = "--dry" in sys.argv
show = sys.argv[sys.argv.index("--show") + 1] if "--show" in sys.argv else None
cp = subprocess.run(["mvn", "-q", "-B", "dependency:build-classpath", "-Dmdep.outputFile=/dev/stdout",
                     "-Dmdep.includeScope=compile"], capture_output=True, text=True, check=True).stdout.strip()
aars = tempfile.mkdtemp()
for jar in glob.glob("target/aar/main/*/classes.jar"):
    subprocess.run(["unzip", "-qo", jar, "-d", aars], check=True)
android = glob.glob(os.path.expanduser("~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar"))[0]
fixed = glob.glob("stubs/java/**/*.java", recursive=True) + glob.glob("target/generated-sources/r/**/*.java", recursive=True)
files = set(glob.glob("src/main/java/**/*.java", recursive=True))
err = re.compile(r"^(\S+\.java):\d+: error:", re.M)
while True:
    out = tempfile.mkdtemp()
    args = ["javac", "-d", out, "-proc:none", "-nowarn", "-encoding", "UTF-8", "-Xmaxerrs", "100000",
            "-XDshould-stop.ifError=FLOW", "-cp", ":".join([cp, aars, android])] + fixed + sorted(files)
    r = subprocess.run(args, capture_output=True, text=True)
    bad = {os.path.relpath(p, root) for p in err.findall(r.stderr)}
    if show:
        for block in re.split(r"\n(?=\S+\.java:\d+: )", r.stderr):
            if os.path.relpath(block.split(":")[0], root).startswith(show):
                print(block)
        show = None
    if r.returncode == 0 and not bad:
        break
    if not bad & files:
        sys.exit("errors outside src/main/java:\n" + r.stderr[-5000:])
    files -= bad
    print(f"{len(bad)} failing, {len(files)} left", file=sys.stderr)
excluded = sorted(set(glob.glob("src/main/java/**/*.java", recursive=True)) - files)
print(f"in the build: {len(files)}, excluded: {len(excluded)}" + (" (dry run)" if dry else ""))
if dry:
    sys.exit(0)
pom = open("pom.xml").read()
lines = "".join(f"            <exclude>{p[len('src/main/java/'):]}</exclude>\n" for p in excluded)
pom = re.sub(r"(<!-- EXCLUDES-BEGIN[^\n]*\n).*?(\s*<!-- EXCLUDES-END)", lambda m: m.group(1) + lines.rstrip("\n") + m.group(2), pom, flags=re.S)
open("pom.xml", "w").write(pom)
